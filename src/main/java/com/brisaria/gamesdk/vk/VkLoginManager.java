/*
 * Wraps VK sign-in as a login module, and the calls must come in order. init(Application)
 * configures the VK kit once app credentials exist, and onCreate then registers a result launcher
 * for an activity. login launches that launcher with the requested scopes. The result either
 * becomes a LoginRequest passed to UserNetwork or is reported as a failure to the stored callback.
 * The instance, the flag and the launcher are static and shared by all callers.
 */
package com.brisaria.gamesdk.vk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthenticationResult;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.auth.main.VkClientLibverifyInfo;
import com.vk.auth.main.VkClientUiInfo;
import com.vk.superapp.SuperappKit;
import com.vk.superapp.SuperappKitConfig;
import com.vk.superapp.core.SuperappConfig;
import com.brisaria.gamesdk.base.SdkBase;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.util.AppInfoUtil;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;

public class VkLoginManager extends SdkBase {

    public static VkLoginManager sharedInstance;
    /**
     * Set by login and read when the launcher's result arrives; a later login call replaces it, so
     * only the latest caller hears the result.
     */
    public GyooApiCallback callback;

    /**
     * Replaced by each onCreate call, so login launches through the most recently registered
     * activity.
     */
    public static ActivityResultLauncher<Collection<VKScope>> loginLauncher;
    /**
     * Set once secret and app id are found non-empty; until then login, logout and onCreate do
     * nothing.
     */
    public static boolean initialized;

    public static VkLoginManager getInstance() {
        if (sharedInstance == null) {
            synchronized (VkLoginManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new VkLoginManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * This overload takes an Application and is separate from the no-argument SdkBase.init, which
     * stays empty here.
     */
    public void init(Application app) {
        // 未引入 VK SDK 时直接返回
        if (!isSdkAvailable()) return;

        // A second call after success is a no-op, so the kit is configured only once.
        if (initialized)
            return;

        String secret = app.getString(ResourceUtil.getStringId(app, "vk_client_secret"));
        String appId = app.getString(ResourceUtil.getStringId(app, "vk_client_appId"));
        String agreement = app.getString(ResourceUtil.getStringId(app, "vk_client_user_agreement"));
        String policy = app.getString(ResourceUtil.getStringId(app, "vk_client_privacy_policy"));


        // 如果客户端未设置SDK信息，直接返回
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(appId))
            return;

        initialized = true;

        String userAgent = AppInfoUtil.getAppName(app, app.getPackageName());
        SuperappConfig.AppInfo appInfo = new SuperappConfig.AppInfo(userAgent, appId, String.valueOf(AppInfoUtil.getVersionCode(app)), null, null);


        // Libverify is disabled and the code flow is enabled; the privacy policy link fills two of
        // the legal link slots.
        SuperappKitConfig config = new SuperappKitConfig.Builder(app)
                .setAuthModelData(secret, VkClientLibverifyInfo.Companion.disabled())
                .setAuthUiManagerData(new VkClientUiInfo(AppInfoUtil.getAppIcon(app, app.getPackageName()), userAgent), false)
                .setLegalInfoLinks(agreement, policy, policy)
                .setApplicationInfo(appInfo)
                .setUseCodeFlow(true)
                .build();
        SuperappKit.init(config);
    }

    public void login(Activity activity, GyooApiCallback callback) {
        // Returns without calling the callback if init or onCreate has not run.
        if (!initialized || loginLauncher == null)
            return;

        this.callback = callback;

        ArrayList<VKScope> vkScopes = new ArrayList<>();
        vkScopes.add(VKScope.WALL);
        vkScopes.add(VKScope.PHOTOS);
        loginLauncher.launch(vkScopes);
    }

    public void logout() {
        if (!initialized || !VK.isLoggedIn())
            return;

        VK.logout();
    }

    public void onCreate(Activity activity) {
        if (!initialized)
            return;

        // The activity must be a ComponentActivity, or the cast throws ClassCastException.
        loginLauncher = VK.login((ComponentActivity) activity, new ActivityResultCallback<VKAuthenticationResult>() {
            @Override
            public void onActivityResult(VKAuthenticationResult result) {
                // A result that is neither Success nor Failed matches no branch and is ignored.
                if (result instanceof VKAuthenticationResult.Success) {
                    // User passed authorization
                    VKAccessToken token = ((VKAuthenticationResult.Success) result).getToken();
                    String access_token = token.getAccessToken();
                    String userId = token.getUserId().toString();

                    GameLog.showLogI("userid:" + userId);

                    // login_id holds the VK user id and token the access token; user_id and secret
                    // keep their empty defaults.
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.login_id = userId;
                    loginRequest.token = access_token;
                    // If no login has stored a callback, a successful result is dropped without
                    // calling UserNetwork.
                    if (callback != null) {
                        UserNetwork.updateUserInfo(activity, callback, SdkConstants.vkontakteChannel, loginRequest);
                    }
                } else if (result instanceof VKAuthenticationResult.Failed) {
                    // User didn't pass authorization
                    VKAuthException exception = ((VKAuthenticationResult.Failed) result).getException();
                    GameLog.showLogI("exception:" + exception.getAuthError());
                    if (callback != null) {
                        // The failure is wrapped in an Error whose message carries the VK auth
                        // error.
                        Error error = new Error("sign in failed:" + exception.getAuthError());
                        callback.EyuApiFailCallBack(error);
                    }
                }
            }
        });
    }


    /**
     * Probes the classpath for the kit class; a ClassNotFoundException makes it return false.
     */
    public boolean isSdkAvailable() {
        try {
            Class.forName("com.vk.superapp.SuperappKit");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
