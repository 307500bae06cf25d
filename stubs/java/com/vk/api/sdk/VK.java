// Stand-in for the VK SDK (not served by any registry). Its sign-in screen (VKAuthActivity) signs in a
// local account derived from this device (standin.LocalAccount); no VK service is called.
package com.vk.api.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthActivity;
import com.vk.api.sdk.auth.VKAuthenticationResult;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Collection;

public class VK {
    /**
     * Sign-in state is only this in-memory flag, so it resets with the process, unlike the VK SDK,
     * which keeps the token stored.
     */
    private static volatile boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void logout() {
        loggedIn = false;
    }

    public static ActivityResultLauncher<Collection<VKScope>> login(ComponentActivity activity,
                                                                    ActivityResultCallback<VKAuthenticationResult> callback) {
        return activity.registerForActivityResult(new ActivityResultContract<Collection<VKScope>, VKAuthenticationResult>() {
            @Override
            public Intent createIntent(Context context, Collection<VKScope> scopes) {
                // The requested scopes are ignored here, unlike the VK SDK, which asks for them on
                // sign-in.
                return new Intent(context, VKAuthActivity.class);
            }

            @Override
            public VKAuthenticationResult parseResult(int resultCode, Intent intent) {
                VKAccessToken token = VKAccessToken.fromIntent(intent);
                if (resultCode != android.app.Activity.RESULT_OK || token == null) {
                    return new VKAuthenticationResult.Failed(new VKAuthException("cancelled"));
                }
                loggedIn = true;
                return new VKAuthenticationResult.Success(token);
            }
        }, callback);
    }
}
