// Stand-in for the screens of the services that can't be reached here: Facebook's login, share and
// invite dialogs, Google's sign-in and the system's share chooser. The host starts none of them; it
// shows that one is up and answers its caller as the service would: for the account a player names
// (a Facebook access token of that user, a Google account with an id token, a post id, a request id),
// or cancelled.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class ServiceScreen {
    final String name;
    private final Intent intent;
    private final Activity caller;
    private final int requestCode;

    private ServiceScreen(String name, Intent intent, Activity caller, int requestCode) {
        this.name = name;
        this.intent = intent;
        this.caller = caller;
        this.requestCode = requestCode;
    }

    /** The service screen this intent starts, or null for one of the app's own. */
    public static ServiceScreen of(Intent intent, Activity caller, int requestCode) {
        String name = null;
        String type = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            name = "the share chooser";
        } else if (type.equals(SignInHubActivity.class.getName())) {
            name = "Google sign-in";
        } else if (type.startsWith("com.facebook.")) {
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                name = "Facebook login";
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                name = "Facebook share";
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode()) {
                name = "Facebook invite";
            }
        }
        return name == null || caller == null ? null : new ServiceScreen(name, intent, caller, requestCode);
    }

    /** The player goes through with this account. */
    public void answer(String accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Intent result = null;
        if (name.equals("Google sign-in")) {
            GoogleSignInAccount account = GoogleSignInAccount.zaa(accountId, token, accountId + "@example.org", accountId,
                    null, null, null, Long.MAX_VALUE / 1000, accountId, new HashSet<>());
            result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } else if (name.equals("Facebook login")) {
            LoginClient.Request request = loginRequest();
            AccessToken accessToken = new AccessToken(token, request.getApplicationId(), accountId, new ArrayList<>(request.getPermissions()),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
            FacebookGraph.signedIn(token, accountId);
        } else if (name.startsWith("Facebook")) {
            Bundle results = new Bundle();
            results.putString(name.equals("Facebook share") ? "postId" : "request", accountId + "_" + token);
            result = NativeProtocol.createProtocolResultIntent(intent, results, null);
        }
        reply(Activity.RESULT_OK, result);
    }

    /** The player closes the screen. */
    void cancel() {
        Intent result = null;
        if (name.equals("Google sign-in")) {
            result = new Intent().putExtra("googleSignInStatus", new Status(12501, "cancelled"));
        } else if (name.equals("Facebook login")) {
            result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createCancelResult(loginRequest(), "closed"));
        } else if (name.startsWith("Facebook")) {
            result = NativeProtocol.createProtocolResultIntent(intent, null, new FacebookOperationCanceledException("closed"));
        }
        reply(Activity.RESULT_CANCELED, result);
    }

    private LoginClient.Request loginRequest() {
        return intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
    }

    private void reply(int resultCode, Intent result) {
        System.out.println("host: closes " + name);
        shadowOf(caller).callOnActivityResult(requestCode, resultCode, result);
    }
}
