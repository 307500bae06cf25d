/*
 * Builds every server endpoint URL the SDK uses by appending a fixed path to one of six base URLs:
 * user, sdk, pay, log, hd and activity. Each base getter reads the static isRelease flag at call
 * time. In release mode it returns the matching *ApiBase field, which code outside this class must
 * assign first; otherwise it returns a hard-coded test host. Nothing is cached, so a later
 * setRelease call or a new base value affects every URL built after it. SDK_FB_SHARE is the
 * exception: it builds on passportBase and ignores isRelease.
 */
package com.brisaria.gamesdk.R;

import android.util.Log;

public final class ApiConfig {
    //是否是线上环境
    public static boolean isRelease = true;
    public static String protocolUrl = "https://sdk-api.vendor.example/protocol.html";
    public static String privacyUrl = "https://sdk-api.vendor.example/privacy.html";

    /**
     * HttpEventListener.logEvent tests each finished call's accumulated log against this
     * substring. Defaults to empty.
     */
    public static String eventFilter = "";
    /**
     * The release base fields start as null and are returned unchanged in release mode. Paths are
     * appended with no separator, so each base needs a trailing slash. If a base is left null,
     * Java concatenation produces the text "null" followed by the path, for example
     * "nullpay/check".
     */
    public static String hdApiBase;
    public static String logApiBase;
    public static String payApiBase;
    public static String sdkApiBase;
    public static String userApiBase;
    public static String activityApiBase;

    /**
     * Besides setting the flag, writes the new value to logcat under the tag game_sdk.
     */
    public static void setRelease(boolean aRelease) {
        isRelease = aRelease;
        Log.i("game_sdk", "isRelease:" + isRelease);
    }

    /**
     * sku list
     */
    public static String SKU_LIST_URL() {
        return PAY_API_URL() + "pay/get_item_list";
    }

    @Deprecated
    public static String SKU_INIT_URL() {
        // Uses the same "sdk/init" path as SDK_INIT_URL, but on the pay host rather than the sdk
        // host.
        return PAY_API_URL() + "sdk/init";
    }

    /**
     * huawei server notify
     */
    public static String SKU_NOTIFY_HMS_URL() {
        return PAY_API_URL() + "notify/sync/huawei";
    }

    /**
     * check google pay status
     */
    public static String PAY_CHECK_GOOGLE_URL() {
        return PAY_API_URL() + "pay/check/channel_order/google";
    }

    /**
     * check pay status
     */
    public static String PAY_CHECK_URL() {
        return PAY_API_URL() + "pay/check";
    }

    /**
     * cancel order
     */
    public static String PAY_CANCEL_URL() {
        return PAY_API_URL() + "pay/cancel";
    }

    /**
     * create pay info
     */
    public static String PAY_INIT_URL() {
        return PAY_API_URL() + "pay/init";
    }

    /**
     * pay order
     */
    public static String PAY_ORDER_URL() {
        return PAY_API_URL() + "pay/order";
    }

    /**
     * report repeated pay log
     */
    public static String PAY_LOG_REPEAT_URL() {
        return PAY_API_URL() + "report/pay/log/repeat";
    }

    /**
     * google pay notify
     */
    public static String PAY_NOTIFY_GOOGLE_URL() {
        return PAY_API_URL() + "notify/sync/google";
    }

    /**
     * report pay failure
     */
    public static String PAY_FAIL_URL() {
        return PAY_API_URL() + "pay/fail";
    }

    /**
     * sdk init
     */
    public static String SDK_INIT_URL() {
        return SDK_API_URL() + "sdk/init";
    }

    /**
     * get FAQ FAQs
     */
    public static String FAQ_FAQS_URL() {
        return SDK_API_URL() + "faq/faqs";
    }

    /**
     * get index FAQ
     */
    public static String FAQ_INDEX_URL() {
        return SDK_API_URL() + "faq/index";
    }

    @Deprecated
    public static String SDK_FB_SHARE() {
        // Built on passportBase, so isRelease has no effect on it.
        return passportBase + "account/FbLogin/fbShare";
    }

    /**
     * check update
     */
    public static String SDK_UPDATE_URL() {
        return SDK_API_URL() + "sdk/update";
    }

    /**
     * user info
     */
    public static String USER_INFO_URL() {
        return USER_API_URL() + "user/info";
    }

    /**
     * user login
     */
    public static String USER_LOGIN_URL() {
        return USER_API_URL() + "user/login";
    }

    /**
     * user del
     */
    public static String USER_DEL_URL() {
        return USER_API_URL() + "user/del";
    }

    /**
     * user bind
     */
    public static String USER_BIND_URL() {
        return USER_API_URL() + "user/bind";
    }

    /**
     * user unbind
     */
    public static String USER_UNBIND_URL() {
        return USER_API_URL() + "user/unbind";
    }

    /**
     * fetch friends
     */
    public static String USER_FRIENDS_URL() {
        return USER_API_URL() + "user/friends";
    }

    @Deprecated
    public static String passportBase = "https://mpassportsdk.vendor.example/";

    /**
     * user api base url
     */
    public static String USER_API_URL() {
        // Example: with isRelease true and userApiBase set to B, USER_LOGIN_URL returns B +
        // "user/login". With isRelease false it returns the user test host plus the same path.
        String userApiRelease = userApiBase;
        String userApiTest = "https://user-test.vendor.example/";
        return isRelease ? userApiRelease : userApiTest;
    }

    /**
     * sdk api base url
     */
    public static String SDK_API_URL() {
        String sdkApiRelease = sdkApiBase;
        String sdkApiTest = "https://sdkapi-test.vendor.example/";
        return isRelease ? sdkApiRelease : sdkApiTest;
    }

    /**
     * pay api base url
     */
    public static String PAY_API_URL() {
        String payApiRelease = payApiBase;
        String payApiTest = "https://sdkpay-test.vendor.example/";
        // Every pay, notify and report endpoint above is built on this result, including
        // SKU_LIST_URL and the deprecated SKU_INIT_URL.
        return isRelease ? payApiRelease : payApiTest;
    }

    /**
     * log api base url
     */
    public static String LOG_API_URL() {
        String logApiRelease = logApiBase;
        String logApiTest = "https://sdklog-test.vendor.example/";
        // Shared by the share, invite, role and event reporting URLs below.
        return isRelease ? logApiRelease : logApiTest;
    }

    /**
     * report share success
     */
    public static String LOG_SHARE_URL() {
        return LOG_API_URL() + "event/share";
    }

    /**
     * report invite success
     */
    public static String LOG_INVITE_URL() {
        return LOG_API_URL() + "event/invite";
    }

    /**
     * report invite_prize success
     */
    public static String LOG_INVITE_PRIZE_URL() {
        return LOG_API_URL() + "event/invite_prize";
    }

    /**
     * report role creation
     */
    public static String LOG_ROLE_ADD_URL() {
        return LOG_API_URL() + "role/add";
    }

    /**
     * report role login
     */
    public static String LOG_ROLE_LOGIN_URL() {
        return LOG_API_URL() + "role/login";
    }

    /**
     * report role level up
     */
    public static String LOG_ROLE_LEVEL_URL() {
        return LOG_API_URL() + "role/level";
    }

    /**
     * report event error
     */
    public static String LOG_EVENT_ERROR_URL() {
        return LOG_API_URL() + "event/error";
    }

    /*
     * report event
     */
    public static String LOG_EVENT_URL() {
        return LOG_API_URL() + "event/log";
    }

    public static String HD_API_URL() {
        String HdApiRelease = hdApiBase;
        String HdApiTest = "https://hd-test.vendor.example";
        // No path helpers are defined for this host here; callers append their own path to the
        // returned base.
        return isRelease ? HdApiRelease : HdApiTest;
    }

    public static String ACTIVITY_API_URL() {
        String activityApiRelease = activityApiBase;
        String activityApiTest = "https://activity-api-test.vendor.example/";
        return isRelease ? activityApiRelease : activityApiTest;
    }

    public static String ACTIVITY_CONFIG_URL() {
        // Appends the CMS config path to whichever activity base isRelease selects.
        return ACTIVITY_API_URL() + "api/cms/config";    }
}
