/*
 * Wraps Google Sign-In. googleLoginInit builds a sign-in client from the google_client_id string
 * resource, and googleLogin stores the caller's callback and launches the sign-in intent. The
 * activity result comes back through eyuGoogleSignInOnActivityResult to handleSignInResult. On
 * success, the account id and ID token go to an unbind, bind or login request chosen by
 * GameConfig.accountMode; a failed or null result reaches the callback as an Error whose message
 * is a JSON object with result and msg. The client and the pending callback live on the shared
 * instance, so init must run before login.
 */
package com.brisaria.gamesdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile GoogleSignInHelper instance;

    /**
     * Set only by googleLoginInit when the client id is not empty; googleLogin and googleSignOut
     * read it through getInstance.
     */
    public GoogleSignInClient signInClient;
    /**
     * Holds the callback from the latest googleLogin call, replaced on each call; the activity
     * result is reported to it.
     */
    public GyooApiCallback callback;


    public static GoogleSignInHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleSignInHelper.class) {
                if (instance == null) {
                    instance = new GoogleSignInHelper();
                }
            }
        }
        return instance;
    }


    /**
     * A null or failed result is reported through callback, so callback must not be null. A
     * successful result goes to the network call chosen by GameConfig.accountMode.
     */
    public final void handleSignInResult(GoogleSignInResult result, GyooApiCallback callback, Activity context) {
        if (result == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", ErrorCodes.errorCodeLanguage);
                jsonObject.put("msg", ErrorCodes.getLocalLangMsg(context, ResourceNames.RES_PREFIX + "gp_callback_null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If put throws, the callback still fires with whatever the object holds by then,
            // possibly an empty {}.
            callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
        }
        else if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            LoginRequest request = new LoginRequest();
            // The ID token is requested by googleLoginInit through requestIdToken with the server
            // client id.
            request.login_id = account.getId();
            request.token = account.getIdToken();
            // The configured mode decides whether the account is unbound, bound or used to log in
            if (GameConfig.accountMode == SdkConstants.accountModeUnbind) {
                UserNetwork.networkWithUnBinding(context, callback, SdkConstants.googleChannel, request);
            }
            else if (GameConfig.accountMode == SdkConstants.accountModeBind) {
                UserNetwork.networkWithBinding(context, callback, SdkConstants.googleChannel, request);
            }
            else if (GameConfig.accountMode == SdkConstants.accountModeLogin) {
                UserNetwork.networkWithLogin(context, callback, request, SdkConstants.googleChannel);
            }
            else {
                // Any accountMode other than 1, 2 or 3 is reported as bind_type_error.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", ErrorCodes.errorCodeSign);
                    jsonObject.put("msg", ErrorCodes.getLocalLangMsg(context, ResourceNames.RES_PREFIX + "bind_type_error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
            }
        }
        else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", ErrorCodes.errorCodeGpId);
                // The localized gp_login_failed text is used as a format string with the status
                // code and status message; catching Exception also covers a malformed format.
                jsonObject.put("msg", String.format(ErrorCodes.getLocalLangMsg(context, ResourceNames.RES_PREFIX + "gp_login_failed"), result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
        }
    }


    /**
     * Only results carrying SdkConstants.googleSignInRequestCode are handled, which is the request code
     * googleLogin starts with, so the two must match. Other request codes are ignored, so every
     * onActivityResult can be passed through here.
     */
    public void eyuGoogleSignInOnActivityResult(int requestCode, int resultCode, Intent data, Activity context) {
        if (requestCode == SdkConstants.googleSignInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result, this.callback, context);
        }
    }


    public void googleLogin(final Activity activity, GyooApiCallback callback) {
        this.callback = callback;
        // Unlike googleLoginInit, a failing resource lookup here is not turned into
        // IllegalStateException; only an empty id is.
        String serverClientId = activity.getString(ResourceUtil.getStringId(activity, "google_client_id"));
        if (TextUtils.isEmpty(serverClientId)) {
            throw new IllegalStateException("google_client_id不存在,请查看接入文档");
        }
        // Launches with the shared instance's client, so googleLoginInit must have built it; the
        // result returns to the activity's onActivityResult with googleSignInRequestCode.
        activity.startActivityForResult(getInstance().signInClient.getSignInIntent(), SdkConstants.googleSignInRequestCode);
    }


    public void googleLoginInit(Activity activity) {
        String serverClientId;
        try {
            // Any failure in the resource lookup is rethrown as IllegalStateException, while an
            // empty id is skipped without error and leaves signInClient unset.
            serverClientId = activity.getString(ResourceUtil.getStringId(activity, "google_client_id"));
        } catch (Exception e) {
            throw new IllegalStateException("google_client_id 不存在,请查看接入文档");
        }
        if (!TextUtils.isEmpty(serverClientId)) {
            // Default sign-in plus email, and an ID token for the server client id, which
            // handleSignInResult sends as the login token.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(serverClientId)
                    .build();
            getInstance().signInClient = GoogleSignIn.getClient(activity, gso);
        }
    }

    public void googleSignOut() {
        if (getInstance().signInClient != null) {
            // Sign-out is skipped when no client was built; the task it returns is not awaited.
            getInstance().signInClient.signOut();
        }
    }
}
