package com.brisaria.gamesdk.core;

import android.content.Context;

import com.brisaria.gamesdk.util.ResourceUtil;

/**
 * Result codes handed to the game in error JSON, and the localized message lookup that goes with
 * them.
 */
public final class ErrorCodes {
    public static final int successCode = 11000;
    public static final int errorCodeSdkVersion = 11001;
    public static final int errorCodeTime = 11002;
    public static final int errorCodeDevice = 11003;
    public static final int errorCodeInit = 11004;
    public static final int errorCodeUuid = 11005;
    public static final int errorCodeVersion = 11006;
    public static final int errorCodeSubId = 11007;
    public static final int errorCodeExt1 = 11008;
    public static final int errorCodeExt2 = 11009;
    public static final int errorCodeExt3 = 11010;
    public static final int errorCodeNetwork = 11011;
    public static final int errorCodeUnknown = 11012;
    public static final int errorCodeScid = 11013;
    public static final int errorCodeImei = 11014;
    public static final int errorCodeCountry = 11015;
    public static final int errorCodePayFail = 11016;
    public static final int errorCodeLanguage = 11017;
    public static final int errorCodeSign = 11018;
    public static final int errorCodeGpId = 11019;
    public static final int errorCodeGaid = 11020;
    public static final int errorCodeSignKey = 11021;
    public static final int errorCodeNetType = 11022;
    /** The player cancelled the payment. */
    public static final int errorCodePayCancel = 11023;
    /** Network error: the request got no usable answer. */
    public static final int errorCodeConnection = 11028;

    private ErrorCodes() {
    }

    /**
     * The string resource of this name in the current locale; the name itself when there is none.
     */
    public static String getLocalLangMsg(Context context, String resName) {
        int id = ResourceUtil.getStringId(context, resName);
        return id == 0 ? resName : context.getString(id);
    }
}
