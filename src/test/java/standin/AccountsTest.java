/*
 * Drives sign-in, binding, switching user, token re-login and the user centre's pages through the
 * host's command strings, then checks four things: the requests the local GameServer recorded, the
 * Unity messages that HostTestBase.sent parses from stdout, the latest toast, and the top
 * activity. Before each test, HostTestBase clears the preferences and boots a new host, so every
 * test starts with no saved user.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldalia.MainActivity;
import com.blankj.utilcode.util.SPUtils;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;
import com.galtedor.gamesdk.ui.activity.GyooAccountLoginActivity;
import com.galtedor.gamesdk.ui.activity.GyooFaqActivity;
import com.galtedor.gamesdk.ui.activity.GyooUserCenterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Sign-ins through the stand-ins, binding, switching user, re-login and the user centre's pages. */
public class AccountsTest extends HostTestBase {

    private JsonObject lastLogin() {
        // The list is oldest first, so the last entry is the most recent login. With no login
        // recorded, get(-1) throws.
        List<JsonObject> logins = host.server.received("user/login");
        return logins.get(logins.size() - 1).getAsJsonObject("data");
    }

    @Test
    public void switchingUserSignsInWithHuaweiTwitterAndVk() throws Exception {
        // The user centre's switch and bind flows need a signed-in user, so the tests sign in
        // first and then wait.
        run("pullLogin", "wait 1000");
        String[][] providers = {{"_zzq_ivHmsLogin", "huawei"}, {"_zzq_ivTwLogin", "twitter"}, {"_zzq_ivVkLogin", "vk"}};
        for (String[] provider : providers) {
            run("open GyooUserCenterActivity", "click _zzq_llUserSwith", "click _zzq_btnOk", "click " + provider[0], "wait 500");
            assertEquals(provider[1], lastLogin().get("login_type").getAsString());
            // The login_id the SDK sends must be the device-local id that LocalAccount derives for
            // this provider. Because GameServer maps type:login_id to a user, each provider here
            // makes a new user.
            assertEquals(LocalAccount.openId(RuntimeEnvironment.getApplication(), provider[1]),
                    lastLogin().getAsJsonObject("login_params").get("login_id").getAsString());
            // sent() re-parses all of stdout on each call, so the last element is the newest
            // DidLoginCallback argument.
            String callback = sent("DidLoginCallback").get(sent("DidLoginCallback").size() - 1);
            assertTrue(callback, callback.contains("\"login_type\":\"" + provider[1] + "\""));
            assertTrue(host.top() instanceof MainActivity);
        }
        // The total is 4: one from the first sign-in plus one for each of the three providers.
        assertEquals(4, sent("DidLoginCallback").size());
    }

    @Test
    public void bindingAddsTheAccountOnceAndTheServerRefusesAnAccountOfAnotherUser() throws Exception {
        // The user centre reads the signed-in user's id, and GameServer.bind requires that user to
        // exist.
        run("pullLogin", "wait 1000", "open GyooUserCenterActivity", "click _zzq_llUserBind", "click _zzq_iv_vk_login", "wait 500");
        assertEquals("Account bound", ShadowToast.getTextOfLatestToast());
        JsonObject bind = host.server.received("user/bind").get(0).getAsJsonObject("data");
        assertEquals("vk", bind.get("login_type").getAsString());
        assertEquals(2, GameConfig.accountMode);

        // shown again, the dialog reads the bound list from the server; a bound account starts nothing
        run("click _zzq_llUserBind");
        // When the dialog opens again, the VK row shows its bound marker, taken from the user_bind
        // list the server returned.
        assertEquals(View.VISIBLE, host.topDialog().findViewById(id("_zzq_iv_vk_login_bind")).getVisibility());
        run("click _zzq_iv_vk_login");
        // Tapping an account that is already bound sends no second user/bind, so the count stays
        // at 1.
        assertEquals(1, host.server.received("user/bind").size());

        // another user may not take the VK account over
        run("click _zzq_iv_close", "click _zzq_llUserSwith", "click _zzq_btnOk", "click _zzq_ivHmsLogin", "wait 500",
                "open GyooUserCenterActivity", "click _zzq_llUserBind", "click _zzq_iv_vk_login", "wait 500");
        // The Huawei sign-in made a second user. GameServer.bind finds vk:openId already owned by
        // user 10001 and refuses it with the toast's text.
        assertEquals(2, host.server.received("user/bind").size());
        assertEquals("this account is already bound to another user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReLoginScreenLogsTheSavedUserInByToken() throws Exception {
        // The re-login screen sends the saved user id and token. GameServer.login accepts only the
        // token it issued last for that user.
        run("pullLogin", "wait 1000", "open GyooReLoginActivity", "wait 1000");
        assertEquals("token", lastLogin().get("login_type").getAsString());
        // The first callback came from pullLogin, and the second from the token login.
        assertEquals(2, sent("DidLoginCallback").size());
        assertTrue(sent("DidLoginCallback").get(1).contains("\"uid\":\"10001\""));

        // a token the server no longer knows ends on the login screen, and the game hears the failure
        host.server.stop();
        // A new GameServer on the same port starts with no users or tokens, so the saved token now
        // fails with "login expired".
        host.server = new GameServer(SdkCore.gameSign, Uri.parse(ApiConfig.sdkApiBase).getPort());
        run("open GyooReLoginActivity", "wait 1000");
        assertTrue(host.top() instanceof GyooAccountLoginActivity);
        // The failed token login adds no DidLoginCallback, so the count is still 2.
        assertEquals(2, sent("DidLoginCallback").size());
        // a Facebook user's login screen marks Facebook
        SPUtils.getInstance().put(PrefKeys.lastLoginTypeKey, SdkConstants.facebookChannel);
        // The server is still empty, so this re-login fails again and ends on the login screen,
        // now with the Facebook marker visible.
        run("open GyooReLoginActivity", "wait 1000");
        assertEquals(View.VISIBLE, host.top().findViewById(id("_zzq_ivFbLoginBind")).getVisibility());
    }

    @Test
    public void theUserCentreOpensTheHelpPagesAndTheWebPagesClose() throws Exception {
        run("pullLogin", "wait 1000", "open GyooUserCenterActivity");
        // GameServer numbers users from 10001, so the first user signed in gets that id.
        assertEquals("UID : 10001", ((TextView) host.top().findViewById(id("_zzq_tvUserId"))).getText().toString());
        // the help page gets the user in its signed query: the server reads it back
        run("click _zzq_llFaq");
        // (?s) lets .* cross lines of the printed output. If no matching line exists, replaceAll
        // returns the whole output unchanged, and new URL then fails.
        String faq = printed.toString().replaceAll("(?s).*host: opens android.intent.action.VIEW (\\S+/faq/index\\S+).*", "$1");
        // This is a real HTTP request to the local server, which is how faq/index gets recorded.
        // Its HTML answer starts with '<', so read() returns a positive byte.
        try (InputStream page = new URL(faq).openStream()) {
            assertTrue(page.read() > 0);
        }
        // A data object exists only when the query carried the encoded d parameter. GameServer
        // stores plain query fields at the top level instead.
        assertEquals("10001", host.server.received("faq/index").get(0).getAsJsonObject("data").get("user_id").getAsString());
        run("wait 1500", "click _zzq_llPrivacy");
        // The privacy entry opens outside the app, at the URL in ApiConfig, not inside a WebView.
        assertTrue(printed.toString().contains("host: opens android.intent.action.VIEW " + ApiConfig.privacyUrl));

        run("open GyooWebJumpActivity " + ApiConfig.protocolUrl);
        WebView page = host.top().findViewById(id("_zzq_webView"));
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals(ApiConfig.protocolUrl, shadowOf(page).getLastLoadedUrl());
        run("click _zzq_iv_back");
        // The back icon finishes the web page, which leaves the user centre on top again.
        assertTrue(host.top() instanceof GyooUserCenterActivity);
    }

    @Test
    public void theHelpPageTakesAPickedImageOrNothing() throws Exception {
        // The activity is built directly with its url extra, rather than through the host, so the
        // test can reach faq.webView.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GyooFaqActivity.class).putExtra("url", ApiConfig.sdkApiBase + "faq/index");
        GyooFaqActivity faq = Robolectric.buildActivity(GyooFaqActivity.class, open).setup().get();
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8x8 PNG is enough to give the chooser a real file to return.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // cancelled, then an image
        Intent[] picked = {new Intent(), new Intent().setData(Uri.fromFile(image))};
        int[] codes = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        List<Uri[]> answers = new ArrayList<>();
        for (int i = 0; i < picked.length; i++) {
            // Each pass asks the page's WebChromeClient to open a file chooser. The Uri[] it hands
            // to the callback is collected in answers.
            shadowOf(faq.webView).getWebChromeClient().onShowFileChooser(faq.webView, answers::add, null);
            // The chooser's started intent is fed back with this pass's result code and data,
            // which completes the pending callback.
            shadowOf(faq).receiveResult(shadowOf(faq).getNextStartedActivity(), codes[i], picked[i]);
        }
        // A cancelled pick answers with an empty array, not null.
        assertEquals(0, answers.get(0).length);
        assertEquals("file", answers.get(1)[0].getScheme());
    }

    /**
     * Resolves a view id by its resource name at runtime, so tests can name views as the host
     * does. An unknown name gives 0.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
