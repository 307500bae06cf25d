/*
 * Runs the Unity bridge's jobs as the console host sends them. It then checks two things: the
 * Unity messages parsed from stdout by HostTestBase.sent, and the requests the local GameServer
 * recorded. The tests cover guest login, event reports split by channel, rewarded ads, the survey
 * page, URLs, the device id, the back key and exit.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.beldalia.MainActivity;
import com.beldalia.base.jni.UnityCallJava;
import com.galtedor.gamesdk.ui.activity.GyooFaqActivity;
import com.google.gson.JsonObject;
import com.zenbevio.exit.Exit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.List;

/** The Unity bridge's jobs, driven as the console host drives them. */
public class GameBridgeTest extends HostTestBase {

    @Test
    public void pullLoginLogsAGuestInAndTheNextLoginTakesTheSameUserByItself() throws Exception {
        host.run("pullLogin");
        // The first login needs a tap on the guest entry. The second login, after a wait, needs no
        // tap.
        host.run("click _zzq_flGuest");
        assertEquals(1, sent("DidLoginCallback").size());
        assertTrue(sent("DidLoginCallback").get(0).contains("\"uid\":\"10001\""));

        host.run("pullLogin");
        host.run("wait 1000");
        assertEquals(2, sent("DidLoginCallback").size());
        // GameServer maps guest:login_id to the user it created, so the same device id gives back
        // uid 10001.
        assertTrue(sent("DidLoginCallback").get(1).contains("\"uid\":\"10001\""));
        List<JsonObject> logins = host.server.received("user/login");
        assertEquals("guest", logins.get(1).getAsJsonObject("data").get("login_type").getAsString());
    }

    @Test
    public void reportsGoToTheChannelTheGameNames() throws Exception {
        host.run("reportEvent server af_login {\"role_id\":\"r1\",\"role_name\":\"Hero\",\"server_id\":\"s1\"}");
        host.run("reportEvent server custom_bonus_claimed {\"bonus\":5}");
        // A key the server channel doesn't know sends nothing; the counts below show only one
        // role/login and one event/log.
        host.run("reportEvent server not_an_event_key {}");
        host.run("reportEvent dev level_end {\"level\":3}");
        // An unknown channel name sends nothing anywhere.
        host.run("reportEvent nowhere level_end {}");
        // With no JSON argument, the dev report still goes out, with empty data, as the "{}" check
        // below shows.
        host.run("reportEvent dev level_start");

        List<JsonObject> roleLogins = host.server.received("role/login");
        assertEquals(1, roleLogins.size());
        assertEquals("r1", roleLogins.get(0).getAsJsonObject("data").get("role_id").getAsString());
        List<JsonObject> events = host.server.received("event/log");
        assertEquals(1, events.size());
        assertEquals("custom_bonus_claimed", events.get(0).getAsJsonObject("data").get("event_id").getAsString());
        // the event's data is the game's own, and nothing else
        JsonObject eventData = events.get(0).getAsJsonObject("data").getAsJsonObject("event_data");
        assertEquals("[bonus]", eventData.keySet().toString());
        assertEquals(5, eventData.get("bonus").getAsInt());
        // Dev reports arrive as JSON bodies. GameServer wraps each body as data, together with the
        // eventName query parameter.
        List<JsonObject> dev = host.server.received("api/report");
        assertEquals(2, dev.size());
        assertEquals("level_end", dev.get(0).get("eventName").getAsString());
        assertEquals(3, dev.get(0).getAsJsonObject("data").get("level").getAsInt());
        assertEquals("{}", dev.get(1).get("data").toString());
    }

    @Test
    public void aRewardedAdAfterLoginRewardsTheGame() throws Exception {
        host.run("pullLogin");
        host.run("wait 1000");
        host.run("playAds interstitial {\"reward\":\"none\"}");
        host.run("playAds reward_video {\"reward\":\"gold\"}");
        // The interstitial gives no reward. Only reward_video sends OnAdsRewarded, and its
        // argument is the game's JSON unchanged.
        assertEquals(1, sent("OnAdsRewarded").size());
        assertEquals("{\"reward\":\"gold\"}", sent("OnAdsRewarded").get(0));
    }

    @Test
    public void theSurveyPageIsShownAndClosingItEndsTheSurvey() throws Exception {
        host.run("questionnaireSurvey ja");
        assertTrue(host.top() instanceof GyooFaqActivity);
        // The "ja" from the game ends as lang=JP, because GameServer builds the survey URL from
        // the language the SDK sends it.
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/survey?lang=JP"));
        host.run("back");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, sent("OnSurveyCompleted").size());
        // survey_id "satisfaction" is the value GameServer.surveyConfig always returns.
        assertTrue(sent("OnSurveyCompleted").get(0).contains("\"survey_id\":\"satisfaction\""));
    }

    @Test
    public void urlsDeviceIdBackKeyAndExit() throws Exception {
        host.run("openURL https://example.org/news");
        assertTrue(printed.toString().contains("host: opens android.intent.action.VIEW https://example.org/news"));
        // The SDK's device id is the platform's ANDROID_ID.
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID), UnityCallJava.getDeviceId());
        host.run("back");
        // On MainActivity, the back key goes to the game as OnPressReturnKey.
        assertEquals(1, sent("OnPressReturnKey").size());

        // exit ends the process, from the main thread
        Exit.exit(host.top());
        // This manager allows everything except System.exit, which it turns into an exception
        // carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Idling runs the posted work. That work must reach System.exit, so getting to fail()
            // means exit never happened.
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed whatever happens, so that it does not outlive this test.
            System.setSecurityManager(null);
        }
    }
}
