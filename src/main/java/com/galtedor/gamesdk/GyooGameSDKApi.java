package com.galtedor.gamesdk;

import android.app.Activity;
import android.content.Intent;

import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.billing.GoogleSignInHelper;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.facebook2.FacebookInvite;
import com.brisaria.gamesdk.facebook2.FacebookManager;
import com.brisaria.gamesdk.facebook2.FacebookShare;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.ShareManager;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.twitter.TwitterAuth;
import com.brisaria.gamesdk.util.WebUtil;
import com.brisaria.gamesdk.vk.VkLoginManager;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.utils.GyooUtil;

import java.util.Map;

/**
 * The SDK's entry points for the game and for its own screens.
 */
public class GyooGameSDKApi {
    /** The game's activity: network calls and payment dialogs run on it. */
    public static Activity gameActivity;
    /** Hears the result of the login screen. */
    public static GyooApiCallback loginApiCallback;
    /** Hears the result of the payment in progress. */
    public static GyooApiCallback mPayCallBack;
    /** Whether network calls show the loading dialog. */
    public static boolean isNeedLoading = true;

    /**
     * Binds a third-party account to the signed-in user: 0 Facebook, 1 Google, 2 Twitter, 3 Huawei,
     * 4 VK.
     */
    public static void binding(int type, GyooApiCallback callback, Activity activity) {
        GameConfig.accountMode = SdkConstants.accountModeBind;
        switch (type) {
            case 0:
                FacebookManager.getInstance().login(activity, callback);
                break;
            case 1:
                GoogleSignInHelper.getInstance().googleLogin(activity, callback);
                break;
            case 2:
                TwitterAuth.getInstance().login(activity, callback);
                break;
            case 3:
                HuaweiSdkAdapter.getInstance().login(activity, callback);
                break;
            case 4:
                VkLoginManager.getInstance().login(activity, callback);
                break;
            default:
                break;
        }
    }

    /** Guest login with this device's id. */
    public static void customerLogin(Activity activity, GyooApiCallback callback) {
        GameConfig.accountMode = SdkConstants.accountModeLogin;
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.login_id = GyooUtil.getUUID(activity);
        UserNetwork.networkWithLogin(activity, callback, loginRequest, SdkConstants.guestType);
    }

    public static void facebookLogin(Activity activity, GyooApiCallback callback) {
        GameConfig.accountMode = SdkConstants.accountModeLogin;
        FacebookManager.getInstance().login(activity, callback);
    }

    public static void googleLogin(Activity activity, GyooApiCallback callback) {
        GameConfig.accountMode = SdkConstants.accountModeLogin;
        GoogleSignInHelper.getInstance().googleLogin(activity, callback);
    }

    /** After a cancelled or failed third-party sign-in the SDK goes back to plain login mode. */
    public static void handleCancleOrTokenOutTime() {
        GameConfig.accountMode = SdkConstants.accountModeLogin;
    }

    public static void openFAQPage(Activity activity, String roleId, String roleName, String serverId, String language, boolean isInnerWeb) {
        WebUtil.openFAQPage(activity, roleId, roleName, serverId, language, isInnerWeb, "");
    }

    public static void openFAQSCenter(Activity activity, String roleId, String roleName, String serverId, String language, boolean isInnerWeb) {
        WebUtil.openFAQS(activity, roleId, roleName, serverId, language, isInnerWeb);
    }

    public static void openPurposeUrl(Activity activity, String url, boolean isInnerWeb) {
        WebUtil.open(activity, url, isInnerWeb);
    }

    public static String getPrivacyUrl() {
        return ApiConfig.privacyUrl;
    }

    public static String getProtocolUrl() {
        return ApiConfig.protocolUrl;
    }

    /**
     * Sends a game event to the game server when it is one of the event keys (GameConfig.keys: the
     * assets' cfgpeseventkey.properties and the x-days login events of the init).
     */
    public static void reportToServer(Activity activity, String eventName, Map eventData) {
        if (GameConfig.keys != null && GameConfig.keys.contains(eventName)) {
            NetworkReporter.networkWithUploadToServer(activity, eventName, eventData);
        }
    }

    /**
     * Hands an activity result to the sign-in, share and payment modules that wait for one. The
     * share and invite dialogs go before the login: a Facebook callback manager that has no
     * callback for a result hands it to the SDK's static one, which would take the share's result.
     */
    public static void eyuOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GoogleSignInHelper.getInstance().eyuGoogleSignInOnActivityResult(requestCode, resultCode, data, activity);
        FacebookShare.getInstance().onResponseActivityResult(requestCode, resultCode, data);
        FacebookInvite.getInstance().onActivityResult(requestCode, resultCode, data);
        if (FacebookManager.getInstance().getCallbackManager() != null) {
            FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        HuaweiSdkAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == SdkConstants.shareRequestCode) {
            ShareManager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** A new launch intent (a deep link, say) replaces the activity's intent, where AppsFlyer reads it. */
    public static void eyuOnNewIntent(Intent intent, Activity activity) {
        activity.setIntent(intent);
    }
}
