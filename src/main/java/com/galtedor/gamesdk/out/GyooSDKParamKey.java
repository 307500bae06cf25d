/*
 * Parameter keys for SDK calls, as string constants. Most order and role keys alias
 * GyooEvent.EventParamKey, so the same text, such as "role_id", names a field both in pay maps and
 * in event parameters. GyooPayModel.setPayModelWithMap reads the order keys.
 */
package com.galtedor.gamesdk.out;

public class GyooSDKParamKey {
    /*CP 用来区别订单id*/
    public static final String CP_ORDER_ID = "cp_order_id";
    /**
     * The aliases are compile-time constants, so changing a value in EventParamKey changes these
     * keys too after recompiling.
     */
    public static final String ROLE_ID = GyooEvent.EventParamKey.ROLE_ID;
    public static final String ROLE_NAME = GyooEvent.EventParamKey.ROLE_NAME;
    public static final String ROLE_LEVEL = GyooEvent.EventParamKey.ROLE_LEVEL;
    public static final String VIP_LEVEL = GyooEvent.EventParamKey.VIP_LEVEL;
    /**
     * GyooPayModel replaces a missing or empty pay_code entry with "google".
     */
    public static final String PAY_CODE = "pay_code";
    public static final String ITEM_ID = "item_id";
    public static final String SERVER_ID = GyooEvent.EventParamKey.SERVER_ID;
    /**
     * The USER_ID key "user_id" fills GyooPayModel.uid.
     */
    public static final String USER_ID = GyooEvent.EventParamKey.USER_ID;
    public static final String SERVER_NAME = GyooEvent.EventParamKey.SERVER_NAME;

    public static final String EXT = "ext";
    public static final String ITEM_NAME = "item_name";
    public static final String NOTIFY_URL = "notify_url";

    /**
     * The share and invite keys are separate from the order keys and alias nothing.
     */
    public static final String SHARE_DATA = "share_data";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_LINK = "share_link";

    public static final String INVITE_CHANNEL = "invite_channel";
    public static final String INVITE_TYPE = "invite_type";

    public static final String BALANCE = GyooEvent.EventParamKey.BALANCE;
    public static final String FIRST_ROLE = GyooEvent.EventParamKey.FIRST_ROLE;
    public static final String FIRST_SERVER = GyooEvent.EventParamKey.FIRST_SERVER;
    public static final String LANGUAGE = GyooEvent.EventParamKey.LANGUAGE;
    public static final String POSITION =  GyooEvent.EventParamKey.POSITION;
    public static final String ROLE_ADD_TIME = GyooEvent.EventParamKey.ROLE_ADD_TIME;
    public static final String ROLE_FIRST_PAY_TIME = GyooEvent.EventParamKey.ROLE_FIRST_PAY_TIME;
    public static final String ROLE_PAY_MONEY = GyooEvent.EventParamKey.ROLE_PAY_MONEY;
}
