/*
 * Builds a role request, filling the user block from the game's order info in the same way as
 * PayRequest.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;

public class RoleRequest extends DataRequest {

    @Override
    public RoleRequest create(Context context) {
        super.create(context);
        return this;
    }

    public RoleRequest create(Context context, GyooCpOrderInfo info) {
        super.create(context);

        // A null info returns the request with an empty user block and an empty data map.
        if (info == null)
            return this;

        //填充用户数据
        this.user.user_id = info.getUid();
        this.user.role_id = info.getRoleId();
        this.user.role_level = info.getRoleLevel();
        this.user.role_name = info.getRoleName();
        // A null or empty server id falls back to "0".
        if (TextUtils.isEmpty(info.getServerId())) {
            this.user.server_id = "0";
        } else {
            this.user.server_id = info.getServerId();
        }
        this.user.server_name = info.getServerName();
        this.user.vip_level = info.getVipLevel();


        //填充需要的参数
        this.data.put("item_id", info.getItemId()); //商品id
        return this;
    }
}
