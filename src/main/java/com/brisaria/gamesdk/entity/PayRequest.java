/*
 * Builds a purchase request. The parent chain fills device, package and an empty role block; the
 * game's order info is then copied into the user block and the data map. The pay code given to the
 * constructor is sent as pay_code whenever order info is present.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.brisaria.gamesdk.config.GameConfig;

public class PayRequest extends DataRequest {
    private String mPayCode;
    public PayRequest(String payCode) {
        mPayCode = payCode;
    }
    /**
     * Without order info, the request has a fresh, empty user block and no data entries.
     */
    @Override
    public PayRequest create(Context app) {
        super.create(app);
        return this;
    }

    public PayRequest create(Context app, GyooCpOrderInfo cpOrderInfo) {
        super.create(app);

        // A null order returns early, so the user fields stay null and no pay_code is added.
        if (cpOrderInfo == null)
            return this;

        //填充用户数据
        this.user.user_id = cpOrderInfo.getUid();
        this.user.role_id = cpOrderInfo.getRoleId();
        this.user.role_level = cpOrderInfo.getRoleLevel();
        this.user.role_name = cpOrderInfo.getRoleName();
        // A null or empty server id is sent as "0".
        if (TextUtils.isEmpty(cpOrderInfo.getServerId())) {
            this.user.server_id = "0";
        } else {
            this.user.server_id = cpOrderInfo.getServerId();
        }
        this.user.server_name = cpOrderInfo.getServerName();
        this.user.vip_level = cpOrderInfo.getVipLevel();


        //填充需要的参数
        this.data.put("product_id", cpOrderInfo.getItemId()); //商品id

        // item_id comes from the global pay item, not from the order, and is left out when no
        // pay item is loaded.
        PayItem product = GameConfig.payItem;

        if (null != product)
            this.data.put("item_id", product.item_id);

        this.data.put("cp_order_id",cpOrderInfo.getCpOrderId()); //开发商订单号
        this.data.put("pay_code", mPayCode);
        // Optional fields are added only when non-empty, so their keys are absent rather than
        // blank.
        if (!TextUtils.isEmpty(cpOrderInfo.getItemName())){
            this.data.put("item_name", cpOrderInfo.getItemName());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getNotifyUrl())){
            this.data.put("notify_url", cpOrderInfo.getNotifyUrl());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getExt())){
            this.data.put("cp_ext", cpOrderInfo.getExt());
        }
        return this;
    }
}
