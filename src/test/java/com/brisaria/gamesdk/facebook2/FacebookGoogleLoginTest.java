/*
 * Tests Facebook and Google sign-ins through GyooGameSDKApi on a started MainActivity. Each test
 * starts the sign-in and takes the activity the SDK started for a result. It then builds the
 * result intent that screen would return and passes it to eyuOnActivityResult. Finally it checks
 * the user/login request the test server received, the callback's outcome and
 * GameConfig.accountMode.
 */
package com.brisaria.gamesdk.facebook2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldalia.MainActivity;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Facebook and Google sign-ins: their services cannot answer here, so the test gives their SDKs the
 * result their sign-in screens would return.
 */
public class FacebookGoogleLoginTest extends ServerTestBase {
    private Activity activity;

    @Before
    public void startGame() {
        // setup takes the activity through create, start and resume. The wait then lets
        // FacebookManager create its callback manager, because eyuOnActivityResult hands results
        // to Facebook only once that manager exists.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> FacebookManager.getInstance().getCallbackManager() != null);
    }

    private ShadowActivity.IntentForResult signInScreen() {
        // getNextStartedActivityForResult removes the started activity from the queue, so a second
        // sign-in in the same test finds its own screen.
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private JsonObject lastLogin() {
        // Returns the newest user/login request's data, because earlier logins may have been sent
        // before it.
        List<JsonObject> logins = server.received("user/login");
        return logins.get(logins.size() - 1).getAsJsonObject("data");
    }

    private LoginClient.Request facebookRequest() {
        // The result factories need the request they answer. This one asks for public_profile with
        // the app's own Facebook app id.
        return new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(Arrays.asList("public_profile")),
                DefaultAudience.FRIENDS, "rerequest", activity.getString(com.lansaren.sdk.R.string.facebook_app_id), "auth-1");
    }

    @Test
    public void facebookLoginHandsTheFacebookTokenToTheServer() {
        GyooGameSDKApi.facebookLogin(activity, callback);
        ShadowActivity.IntentForResult screen = signInScreen();
        // The login request must carry this user id as login_id and this token string as token.
        AccessToken token = new AccessToken("fb-token-1", activity.getString(com.lansaren.sdk.R.string.facebook_app_id), "fb-user-1",
                Arrays.asList("public_profile", "gaming_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The login screen returns its result under LoginFragment.RESULT_KEY.
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(facebookRequest(), token));
        GyooGameSDKApi.eyuOnActivityResult(activity, screen.requestCode, Activity.RESULT_OK, result);

        pumpUntil(() -> success.get() != null);
        assertEquals(SdkConstants.facebookChannel, lastLogin().get("login_type").getAsString());
        assertEquals("fb-user-1", lastLogin().getAsJsonObject("login_params").get("login_id").getAsString());
        assertEquals("fb-token-1", lastLogin().getAsJsonObject("login_params").get("token").getAsString());
    }

    @Test
    public void aCancelledFacebookBindFailsAndGoesBackToLoginMode() throws Exception {
        // Type 0 starts a Facebook sign-in in bind mode, which GameConfig.accountMode shows as 2.
        GyooGameSDKApi.binding(0, callback, activity);
        assertEquals(2, GameConfig.accountMode);
        ShadowActivity.IntentForResult screen = signInScreen();
        // A cancel result for the same request.
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createCancelResult(facebookRequest(), "closed"));
        GyooGameSDKApi.eyuOnActivityResult(activity, screen.requestCode, Activity.RESULT_CANCELED, result);

        pumpUntil(() -> failure.get() != null);
        JSONObject error = new JSONObject(failure.get().getMessage());
        assertEquals(ErrorCodes.errorCodeGaid, error.getInt("result"));
        assertEquals("Facebook login cancelled", error.getString("msg"));
        // accountMode is back at 1, the login mode, and no user/bind request was sent.
        assertEquals(1, GameConfig.accountMode);
        assertTrue(server.received("user/bind").isEmpty());
    }

    @Test
    public void googleLoginHandsTheGoogleIdTokenToTheServerAndAFailureReportsItsStatus() throws Exception {
        GyooGameSDKApi.googleLogin(activity, callback);
        ShadowActivity.IntentForResult screen = signInScreen();
        // Google's screen is started with the SDK's own request code, and eyuOnActivityResult
        // passes results with that code to the Google helper.
        assertEquals(SdkConstants.googleSignInRequestCode, screen.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-user-1", "g-id-token", "player@example.org", "Player",
                null, null, null, Long.MAX_VALUE / 1000, "g-obfuscated", new HashSet<>());
        // These are the extras a Google sign-in result carries: the signed-in account and its
        // status.
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        GyooGameSDKApi.eyuOnActivityResult(activity, screen.requestCode, Activity.RESULT_OK, result);

        pumpUntil(() -> success.get() != null);
        assertEquals(SdkConstants.googleChannel, lastLogin().get("login_type").getAsString());
        assertEquals("g-user-1", lastLogin().getAsJsonObject("login_params").get("login_id").getAsString());
        // The Google user id is sent as login_id and the id token as token.
        assertEquals("g-id-token", lastLogin().getAsJsonObject("login_params").get("token").getAsString());

        GyooGameSDKApi.googleLogin(activity, callback);
        screen = signInScreen();
        // A second sign-in, answered only with a failure status: 12501 with the message
        // "cancelled".
        GyooGameSDKApi.eyuOnActivityResult(activity, screen.requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501, "cancelled")));
        // The failure is read without pumping, so it is reported inside the eyuOnActivityResult
        // call. Its msg holds the status code and the message.
        JSONObject error = new JSONObject(failure.get().getMessage());
        assertEquals(ErrorCodes.errorCodeGpId, error.getInt("result"));
        assertEquals("Google sign-in failed (12501): cancelled", error.getString("msg"));
    }
}
