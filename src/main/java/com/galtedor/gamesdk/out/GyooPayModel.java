/*
 * Fills one shared set of static order fields from a string map keyed by GyooSDKParamKey
 * constants.
 */
package com.galtedor.gamesdk.out;

import android.text.TextUtils;

import java.util.HashMap;

public class GyooPayModel {
    /*CP 用来区别订单id*/
    public static String cpOrderId;
    public static String ext;
    public static String itemId;
    public static String itemName;
    public static String notifyUrl;
    public static String payCode;
    public static String roleId;
    public static String roleLevel;
    public static String roleName;
    public static String serverId;
    public static String serverName;
    public static String uid;
    public static String vipLevel;


    /**
     * Although an instance method, it writes static fields, so every GyooPayModel shares the last
     * order set. Each call overwrites all thirteen fields, and a missing key yields null. The
     * exception is pay_code: null or empty becomes "google". For example, a map with only
     * cp_order_id gives payCode "google", cpOrderId set, and every other field null. A null map
     * throws NullPointerException.
     */
    public void setPayModelWithMap(HashMap<String, String> eyuHashMap) {
        cpOrderId = eyuHashMap.get(GyooSDKParamKey.CP_ORDER_ID);
        roleId = eyuHashMap.get(GyooSDKParamKey.ROLE_ID);
        roleName = eyuHashMap.get(GyooSDKParamKey.ROLE_NAME);
        roleLevel = eyuHashMap.get(GyooSDKParamKey.ROLE_LEVEL);
        vipLevel = eyuHashMap.get(GyooSDKParamKey.VIP_LEVEL);
        payCode = eyuHashMap.get(GyooSDKParamKey.PAY_CODE);//支付通道
        if (TextUtils.isEmpty(payCode)){
            payCode = "google";//默认可以为空
        }
        itemId = eyuHashMap.get(GyooSDKParamKey.ITEM_ID);//商品id
        serverId = eyuHashMap.get(GyooSDKParamKey.SERVER_ID);
        uid = eyuHashMap.get(GyooSDKParamKey.USER_ID);
        serverName = eyuHashMap.get(GyooSDKParamKey.SERVER_NAME);
        ext = eyuHashMap.get(GyooSDKParamKey.EXT);
        itemName = eyuHashMap.get(GyooSDKParamKey.ITEM_NAME);//商品名
        notifyUrl = eyuHashMap.get(GyooSDKParamKey.NOTIFY_URL);//回调地址
    }

}
