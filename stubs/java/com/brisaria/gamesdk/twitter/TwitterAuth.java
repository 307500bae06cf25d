// Stand-in for the Twitter sign-in: no Twitter library is called. It signs in a local account derived
// from this device (standin.LocalAccount) and hands it to the game server as the twitter channel, as
// VkLoginManager does for VK.
package com.brisaria.gamesdk.twitter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.galtedor.gamesdk.callback.GyooApiCallback;

import standin.LocalAccount;

public class TwitterAuth {
    private static TwitterAuth instance;
    private Application application;

    public static synchronized TwitterAuth getInstance() {
        if (instance == null) {
            instance = new TwitterAuth();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Whether the app has Twitter consumer credentials (strings twitter_consumer_key/secret). */
    public boolean isHasKey() {
        return application != null && !TextUtils.isEmpty(ResourceUtil.getString(application, "twitter_consumer_key"))
                && !TextUtils.isEmpty(ResourceUtil.getString(application, "twitter_consumer_secret"));
    }

    public void login(Activity activity, GyooApiCallback callback) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.login_id = LocalAccount.openId(activity, SdkConstants.twitterChannel);
        loginRequest.token = LocalAccount.token(activity, SdkConstants.twitterChannel);
        UserNetwork.updateUserInfo(activity, callback, SdkConstants.twitterChannel, loginRequest);
    }

    /** The stand-in keeps no session between sign-ins, so there is nothing to end. */
    public void logout() {
    }
}
