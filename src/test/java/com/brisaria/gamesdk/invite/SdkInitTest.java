/*
 * Runs the SDK's init request against the test's game server under Robolectric in four cases: a
 * real start of the game activity, a server that has been stopped, the activity-config address of
 * the test server, and an announced update dialog. Each case waits on the main looper with
 * pumpUntil. It then reads what the server received or what the shared callback from
 * ServerTestBase recorded.
 */
package com.brisaria.gamesdk.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.beldalia.MainActivity;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.billing.GoogleSignInHelper;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.dialog.UpdateDialog;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;


public class SdkInitTest extends ServerTestBase {

    @Test
    public void theGameActivityInitialisesTheSdkWithTheServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for both the initialized flag and at least one logged sdk/update request before
        // any received request is inspected.
        pumpUntil(() -> GameConfig.initialized && !server.received("sdk/update").isEmpty());
        JsonObject init = server.received("sdk/init").get(0);
        assertEquals("1", init.getAsJsonObject("package").get("game_id").getAsString());
        // The privacy URL is expected to be the SDK API base with "privacy" appended, so it
        // follows whatever base the config sets.
        assertEquals(ApiConfig.sdkApiBase + "privacy", ApiConfig.privacyUrl);
        assertTrue(GameConfig.keys.contains("login_2_days"));
        // the modules are started once the init has succeeded
        pumpUntil(() -> GoogleSignInHelper.getInstance().signInClient != null);
    }

    @Test
    public void anUnreachableServerIsTriedFourTimesThenTheInitFails() {
        // Stopping the server before the init makes every connection attempt fail.
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the retry counter as it reads inside the failure callback, after the tries are
        // used up.
        AtomicInteger triesLeft = new AtomicInteger();
        NetworkApi.networkWithInit(activity, new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject json) {
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                // Captures the counter at the moment of failure, then forwards to the shared
                // callback so failure is set and pumpUntil can stop.
                triesLeft.set(NetworkApi.getRetryCount());
                callback.EyuApiFailCallBack(error);
            }
        }, true);
        pumpUntil(() -> failure.get() != null);
        // ServerTestBase resets retryCount to 3 before each test, and the test expects -1 once the
        // four tries have failed.
        assertEquals(-1, triesLeft.get());
        // The failure message is JSON text whose result field carries the connection error code.
        assertTrue(failure.get().getMessage().contains("\"result\":" + ErrorCodes.errorCodeConnection));
    }

    @Test
    public void theTestServersActivityConfigIsAPathOnItsHost() {
        // The release flag is global static state, so it is saved here and restored in finally,
        // which keeps later tests on the same setting even if the assertion fails.
        boolean release = ApiConfig.isRelease;
        ApiConfig.setRelease(false);
        try {
            assertEquals("https://activity-api-test.vendor.example/api/cms/config", ApiConfig.ACTIVITY_CONFIG_URL());
        } finally {
            ApiConfig.setRelease(release);
        }
    }

    @Test
    public void anAnnouncedUpdateIsShownAndSkippingItFinishesTheInit() throws Exception {
        // Makes the server announce an update with this download link, title and message.
        server.announceUpdate(false, "https://example.org/zizouqi.apk", "New version", "Faster loading");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GyooGameSDKApi.gameActivity = activity;
        NetworkApi.networkWithInit(activity, callback, true);
        // Waits until the newest dialog Robolectric has seen is the update dialog.
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(id(activity, "_zzq_tvTitle"))).getText().toString());
        // Pressing update must open the download link through an activity intent without finishing
        // the init, so success is still null afterwards.
        dialog.findViewById(id(activity, "_zzq_button_updata")).performClick();
        assertEquals("https://example.org/zizouqi.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(success.get());
        // Only the skip button completes the init, which answers success with result 1.
        dialog.findViewById(id(activity, "_zzq_next_button_updata")).performClick();
        assertEquals(1, success.get().getInt("result"));
    }

    /**
     * Looks up a view id by resource name at run time; getIdentifier returns 0 when the package
     * has no such id.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
