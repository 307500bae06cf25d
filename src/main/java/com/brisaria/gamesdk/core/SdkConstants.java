package com.brisaria.gamesdk.core;

/**
 * Constants shared across the SDK: log tag, channel and login type names, request codes, and the
 * GameConfig.accountMode values (1 login, 2 bind, 3 unbind).
 */
public final class SdkConstants {
    public static final String logTag = "game_sdk";
    public static final String sdkVersionName = "1.0.0";
    public static final String loadingText = "Loading...";

    // Login types and channel names, as the server knows them
    public static final String guestType = "guest";
    public static final String tokenType = "token";
    public static final String facebookChannel = "facebook";
    public static final String googleChannel = "google";
    public static final String huaweiChannel = "huawei";
    public static final String twitterChannel = "twitter";
    public static final String vkontakteChannel = "vk";

    // Event names of the server reports; the pay tags also name their string resources
    public static final String bindAccountTag = "bind_account";
    public static final String payChannelErrorTag = "pay_channel_error";
    public static final String payCallbackErrorTag = "pay_callback_error";
    public static final String payConsumeErrorTag = "pay_consume_error";
    public static final String payConfigErrorTag = "pay_config_error";

    // Request codes: the share chooser and the Google sign-in
    public static final int shareRequestCode = 10086;
    public static final int googleSignInRequestCode = 9001;

    // GameConfig.accountMode values
    public static final int accountModeLogin = 1;
    public static final int accountModeBind = 2;
    public static final int accountModeUnbind = 3;

    private SdkConstants() {
    }
}
