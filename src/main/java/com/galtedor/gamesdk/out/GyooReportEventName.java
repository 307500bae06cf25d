/*
 * String names of the events the SDK reports. The fields are public and not final, so they can be
 * reassigned at runtime; GyooEvent.EventNames copies three of them once, when it is initialised.
 */
package com.galtedor.gamesdk.out;

public class GyooReportEventName {

    public static String EYU_MAX_AD_ERROR = "ad_max_qy_error";
    public static String EYU_LOGIN_USER = "af_login_user";
    /**
     * ROLE_LOGIN here is "role_login", while GyooEvent.EventNames.ROLE_LOGIN resolves to
     * EYU_LOGIN, "af_login"; the same name holds different values in the two classes.
     */
    public static String ROLE_LOGIN = "role_login";
    public static String ROLE_CREATE = "role_create";
    public static String EYU_LOGIN = "af_login";
    public static String EYU_COMPLETE_REGISTRATION = "af_complete_registration";
    /**
     * GyooEvent.EventNames.ROLE_CREATE takes this value, not the ROLE_CREATE field above.
     */
    public static String EYU_CUSTOM_CREATE_ROLE = "custom_create_role";
    public static String EYU_SHARE = "af_share";
    public static String EYU_INVITE = "af_invite";
    public static String ROLE_LEVEL_UP = "role_level_up";
    public static String EYU_LEVEL_ACHIEVED = "af_level_achieved";
    public static String EYU_PURCHASE = "af_purchase";
    public static String EYU_CUSTOM_PURCHASE = "custom_af_purchase";
    public static String EYU_CHECKSKU_PURCHASE = "checksku_af_purchase";
    public static String EYU_DISCONNECTED_PURCHASE = "disconnected_af_purchase";
    public static String EYU_CONSUME_PURCHASE = "consume_af_purchase";
    public static String EYU_ERROR_NOTIFY_GOOGLE_CONSUME = "error_notify_google_consume";
    public static String EYU_ERRORSKU_PURCHASE = "errorsku_af_purchase";

    public static String EYU_AF_INIT_FAILED = "af_init_failed";
    public static String GENERATE_ONELINK_ERROR = "generate_onelink_error";

    public static String EYU_BONUS_CLAIMED = "custom_bonus_claimed";
    public static String INVITE_PRIZE = "invite_prize";

}
