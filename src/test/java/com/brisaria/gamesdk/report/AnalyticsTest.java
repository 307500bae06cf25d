/*
 * Checks that analytics events reach three reporting backends and that the game server gets its
 * event reports. Before each test the game activity starts and init finishes. recordReports then
 * swaps the static instances of the three reporters for subclasses that append "event params"
 * lines to static lists. The After method nulls those instances and clears the lists and invite
 * data, so nothing recorded carries into the next test. The tests cover a game event sent over the
 * bridge, login reports with invite data, purchase reports with revenue in main units, and error
 * logs.
 */
package com.brisaria.gamesdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.beldalia.MainActivity;
import com.beldalia.base.BeldaLiaHelper;
import com.beldalia.base.Defines;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.analytics.FirebaseReporter;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.invite.InviteDeepLink;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The analytics fan-out and the server's event reports. */
public class AnalyticsTest extends ServerTestBase {
    /** What one backend was handed: event name and parameters. */
    static final List<String> appsFlyer = new ArrayList<>();
    /**
     * Same "event params" lines, for the Facebook reporter.
     */
    static final List<String> facebook = new ArrayList<>();
    static final List<String> firebase = new ArrayList<>();
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Also waits for the Facebook logger, which the first test expects to be set.
        pumpUntil(() -> GameConfig.initialized && FacebookReport.getInstance().logger != null);
        // AppsFlyer initialises once a process: this test has a process of its own (pom.xml), so
        // the first app start here is AppsFlyer's first, as on a device
        assertTrue(AnalyticsReporter.getInstance().started);
    }

    @After
    public void realReporters() {
        InviteDeepLink.inviteData.clear();
        // Nulling the instances keeps the recording subclasses from leaking into other tests,
        // since the lists and instances are static.
        AnalyticsReporter.instance = null;
        FacebookReport.instance = null;
        FirebaseReporter.instance = null;
        appsFlyer.clear();
        facebook.clear();
        firebase.clear();
    }

    private void recordReports() {
        // Each override replaces report with a call that only records; the Map's toString gives
        // the {key=value} form the assertions compare against.
        AnalyticsReporter.instance = new AnalyticsReporter() {
            @Override
            public void report(Context context, String event, Map params) {
                appsFlyer.add(event + " " + params);
            }
        };
        FacebookReport.instance = new FacebookReport() {
            @Override
            public void report(Context context, String event, Map params) {
                facebook.add(event + " " + params);
            }
        };
        FirebaseReporter.instance = new FirebaseReporter() {
            @Override
            public void report(Context context, String event, Map params) {
                firebase.add(event + " " + params);
            }
        };
    }

    @Test
    public void theSwitchedOnBackendsStartAndAGameEventReachesAllThree() {
        // Checked before recordReports, while the real reporters set up during start are still
        // installed.
        assertNotNull(FacebookReport.getInstance().logger);
        assertNotNull(FirebaseReporter.getInstance().firebaseAnalytics);

        recordReports();
        Bundle data = new Bundle();
        data.putString("channel", MainActivity.CHANNEL_ANALYTICS);
        data.putString("eventName", "custom_bonus_claimed");
        data.putString("customParams", "{\"bonus\":5}");
        // The event goes through the host bridge as a report message, the way the game sends it,
        // with its parameters as a JSON string.
        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_REPORT.toInt(), data);
        // Only Firebase is awaited; the other two lists are read straight after, so they are
        // expected to be filled by then.
        pumpUntil(() -> !firebase.isEmpty());
        // The JSON parameters arrive as a map, so {"bonus":5} prints as {bonus=5}.
        assertEquals("custom_bonus_claimed {bonus=5}", appsFlyer.get(0));
        assertEquals("custom_bonus_claimed {bonus=5}", facebook.get(0));
        assertEquals("custom_bonus_claimed {bonus=5}", firebase.get(0));
    }

    @Test
    public void loginsAreReportedAsRegistrationThenLoginWithTheInviteThatBroughtThePlayer() {
        recordReports();
        // what AppsFlyer's deep link listener keeps of an invite link
        InviteDeepLink.inviteData.put("user_id", "10042");
        AtomicReference<JSONObject> done = new AtomicReference<>();
        GyooApiCallback callback = new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject json) {
                done.set(json);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
            }
        };
        // The first customer login of a fresh guest is expected as a registration report and the
        // second as a login report, both for user 10001.
        GyooGameSDKApi.customerLogin(activity, callback);
        pumpUntil(() -> done.get() != null);
        // Cleared so that the second wait sees the second login's answer.
        done.set(null);
        GyooGameSDKApi.customerLogin(activity, callback);
        pumpUntil(() -> done.get() != null);
        assertEquals("af_complete_registration {regist_user=10001}", appsFlyer.get(0));
        assertEquals("af_login_user {user_id=10001}", appsFlyer.get(1));
        // Each of the two logins sends its own invite event while the invite data is set.
        assertEquals(2, server.received("event/invite").size());
        assertEquals("10042", server.received("event/invite").get(0).getAsJsonObject("data").get("from_user_id").getAsString());
    }

    @Test
    public void aPaidOrderIsReportedInMainUnitsWithItsPriceEvent() {
        recordReports();
        // Amount 499 with report flag 1 gives two AppsFlyer events, af_purchase with af_revenue
        // and af_purchase_499 with af_price; both carry 4.99, which is 499 / 100.
        ReportManager.getInstance().purchaseReport("10001", "web", "ZZQ000001", "WEB1", "gem300", "300 Gems", "499", "1", "USD");
        assertEquals(2, appsFlyer.size());
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).startsWith("af_purchase "));
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).contains("af_revenue=4.99"));
        assertTrue(appsFlyer.get(1), appsFlyer.get(1).startsWith("af_purchase_499 "));
        assertTrue(appsFlyer.get(1), appsFlyer.get(1).contains("af_price=4.99") && !appsFlyer.get(1).contains("af_revenue"));

        // an order the server does not report (report flag 0) sends nothing; an amount with no price event sends one
        ReportManager.getInstance().purchaseReport("10001", "web", "ZZQ000002", "WEB2", "gem300", "300 Gems", "499", "0", "USD");
        ReportManager.getInstance().purchaseReport("10001", "web", "ZZQ000003", "WEB3", "gem", "Gems", "150", "1", "USD");
        assertEquals(3, appsFlyer.size());
        // 150 / 100 gives 1.5, printed with no trailing zero, and only one event is added for it.
        assertTrue(appsFlyer.get(2).contains("af_revenue=1.5"));
    }

    @Test
    public void errorsGoToTheServersErrorLog() {
        // getErrorJson builds an Error whose message is a JSON body, and that text is passed on as
        // the error detail.
        ErrorUtil.eventError(activity, "ad_max_qy_error", ErrorUtil.getErrorJson(0, "onAdShowFailed", "{}").getMessage());
        pumpUntil(() -> !server.received("event/error").isEmpty());
        JsonObject error = server.received("event/error").get(0).getAsJsonObject("data");
        assertEquals("ad_max_qy_error", error.get("error_id").getAsString());
    }
}
