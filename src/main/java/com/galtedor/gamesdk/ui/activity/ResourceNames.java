/*
 * Holds resource name strings that are looked up by name at runtime: a prefix joined to short
 * names for ids and strings, plus full names for layouts, login icons and a divider, grouped in
 * nested classes.
 */
package com.galtedor.gamesdk.ui.activity;

public final class ResourceNames {

    /**
     * Prepended to short names, e.g. RES_PREFIX + "iv_back" gives "_zzq_iv_back". The field is not
     * final, so changing it changes every such lookup.
     */
    public static String RES_PREFIX = "_zzq_";

    /**
     * Full layout resource names, used without RES_PREFIX; for example, activityWebJumpOut is
     * passed to ResourceUtil.getLayoutId by GyooWebJumpOutActivity.
     */
    public static final class ViewResNames {

        public static String fragmentSeleteLogin = "zzq_fragment_selete_login";
        public static String activityReLogin = "zzq_activity_re_login";
        public static String activityWebJumpOut = "zzq_activity_web_jump_out";
        public static String dialogTips = "zzq_dialog_tips";
        public static String channelItem = "zzq_channel_item";
        public static String fragmentBase = "zzq_fragment_base";
        public static String dialogUpdate = "zzq_dialog_update";
        public static String dialogSwitchUserRemind = "zzq_dialog_swithuser_remind";
   
        public static String alert = "zzq_alert";
        public static String dialogBindUser = "zzq_dialog_binguser";
        public static String activityWebJump = "zzq_activity_web_jump";
     
        public static String userCenter = "zzq_user_center";
        public static String dialogPayChannel = "zzq_dialog_paychannel";
        public static String dialogSwitchUser = "zzq_dialog_swithuser";

    }

    public static final class LoginIconNames {

        public static String fbLoginIcon = "zzq_iv_fb_login";
        public static String twitterLoginIcon = "zzq_iv_twitter_login";
        public static String guestLoginIcon = "zzq_iv_guest_login";
    }

    public static final class InsetDividerNames {

        public static String insetRecyclerViewDivider = "zzq_inset_recyclerview_divider";

    }
}
