/*
 * Covers the social features once a guest has logged in. These are Facebook link shares and friend
 * invites with their success, cancel and error answers, a text share through the system chooser,
 * invite links and the invite award, the Facebook friend list paged from Graph, and account
 * deletion. Results reach the SDK through GyooGameSDKApi.eyuOnActivityResult, as the platform
 * would deliver them when a started screen returns. The tests then check the callback answers and
 * the requests the game server logged.
 */
package com.brisaria.gamesdk.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.facebook2.FacebookInvite;
import com.brisaria.gamesdk.facebook2.FacebookManager;
import com.brisaria.gamesdk.facebook2.FacebookShare;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.FacebookGraph;
import standin.ServiceScreen;

import java.util.Arrays;
import java.util.HashMap;

/** Shares, invites, friends and deleting the account. */
public class SocialTest extends ServerTestBase {
    /**
     * Game activity with a logged-in guest, set before each test.
     */
    private Activity activity;

    @Before
    public void logIn() {
        // startGameAsGuest clears success and the answer count, so each test starts with no
        // answers.
        activity = startGameAsGuest();
    }

    /** Facebook's dialog screen, answered with these results or this error, as its FacebookActivity would. */
    private void facebookAnswers(int resultCode, Bundle results, FacebookException error) {
        // Waits for the SDK to start its screen for result, because the answer needs that screen's
        // intent and request code.
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // NativeProtocol builds the result intent from the request intent plus either the results
        // bundle or the error, which is the shape the Facebook SDK's result handling reads.
        Intent answer = NativeProtocol.createProtocolResultIntent(screen.intent, results, error);
        // Routes the result through the SDK's activity-result entry point, as the game activity
        // would forward it.
        GyooGameSDKApi.eyuOnActivityResult(activity, screen.requestCode, resultCode, answer);
        // Returns as soon as there is at least one answer, so callers reset answers to zero before
        // each new request.
        pumpUntil(() -> answers.get() > 0);
    }

    @Test
    public void aFacebookShareIsReportedAndAnsweredOnceAndItsCancelAndErrorFail() throws Exception {
        // the player is signed in to Facebook
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", activity.getString(com.lansaren.sdk.R.string.facebook_app_id),
                "fb-user-1", Arrays.asList("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        FacebookShare.getInstance().shareLinkContent(activity, "1", "Come and play", "https://example.org/zizouqi", callback);
        Bundle posted = new Bundle();
        posted.putString("postId", "post-1");
        // A post id in the results makes this a completed share.
        facebookAnswers(Activity.RESULT_OK, posted, null);
        pumpUntil(() -> !server.received("event/share").isEmpty());
        // Checked only after the server has the share report, so an answer arriving later would
        // also be counted here.
        assertEquals(1, answers.get());
        assertEquals(11000, success.get().getInt("result"));
        JsonObject share = server.received("event/share").get(0).getAsJsonObject("data");
        assertEquals("facebook", share.get("share_channel").getAsString());

        // Reset so that facebookAnswers waits for this share's own answer.
        answers.set(0);
        FacebookShare.getInstance().shareLinkContent(activity, "1", "Come and play", "https://example.org/zizouqi", callback);
        // The cancel is passed as the cancel subclass of FacebookException, and the SDK reports it
        // as a failure with its own message.
        facebookAnswers(Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException("closed"));
        assertEquals("Facebook Share Cancel", new JSONObject(failure.get().getMessage()).getString("msg"));

        answers.set(0);
        FacebookShare.getInstance().shareLinkContent(activity, "1", "Come and play", "https://example.org/zizouqi", callback);
        // A plain FacebookException is the error case; the test expects result 11033 here, the
        // same code as the text share's cancel below.
        facebookAnswers(Activity.RESULT_CANCELED, null, new FacebookException("no network"));
        assertEquals(11033, new JSONObject(failure.get().getMessage()).getInt("result"));
        assertEquals("Facebook Share Error", new JSONObject(failure.get().getMessage()).getString("msg"));
    }

    @Test
    public void aFacebookInviteAnswersSuccessCancelAndError() throws Exception {
        // A request id in the results means the invite was sent.
        Bundle sent = new Bundle();
        sent.putString("request", "req-1");
        FacebookInvite.getInstance().facebookInviteFriends(activity, "Join me", callback);
        facebookAnswers(Activity.RESULT_OK, sent, null);
        assertEquals("1", success.get().getString("result"));

        answers.set(0);
        FacebookInvite.getInstance().facebookInviteFriends(activity, "Join me", callback);
        facebookAnswers(Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException("closed"));
        // An invite's cancel and error get different result codes: 11039 for cancel and 11038 for
        // error.
        assertEquals(11039, new JSONObject(failure.get().getMessage()).getInt("result"));

        answers.set(0);
        FacebookInvite.getInstance().facebookInviteFriends(activity, "Join me", callback);
        facebookAnswers(Activity.RESULT_CANCELED, null, new FacebookException("no network"));
        assertEquals(11038, new JSONObject(failure.get().getMessage()).getInt("result"));
    }

    @Test
    public void aTextShareThroughTheChooserIsReportedAndItsCancelFails() throws Exception {
        // The empty map is passed as extra data, and "os" is the channel the server later receives
        // in share_channel.
        ShareManager.shareText(activity, "Share", "Come and play", "os", new HashMap<>(), callback);
        // Read without pumping, so the chooser intent is expected to be started right away.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Answered OK with no data intent; success is checked at once, before the server report is
        // waited for.
        GyooGameSDKApi.eyuOnActivityResult(activity, chooser.requestCode, Activity.RESULT_OK, null);
        assertEquals(11000, success.get().getInt("result"));
        pumpUntil(() -> !server.received("event/share").isEmpty());
        assertEquals("os", server.received("event/share").get(0).getAsJsonObject("data").get("share_channel").getAsString());

        ShareManager.shareText(activity, "Share", "Come and play", "os", new HashMap<>(), callback);
        // The second chooser is not read. The cancel uses SdkConstants.shareRequestCode, which has
        // to be the code text shares start with for this result to reach the callback.
        GyooGameSDKApi.eyuOnActivityResult(activity, SdkConstants.shareRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals(11033, new JSONObject(failure.get().getMessage()).getInt("result"));
    }

    @Test
    public void theInviteLinkCarriesThePlayerAndRoleAndTheInviteAwardReachesTheServer() throws Exception {
        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        // AppsFlyer makes the link (it cannot reach its service here); the SDK keeps what it put in
        InviteDeepLink.getInviteLink(activity, "Join", "Come and play", "facebook", "link", role, callback);
        // 10001 is the user id the server gives the logged-in guest (the deletion test sees the
        // same id); role and channel come from the call's arguments.
        assertEquals("10001", InviteDeepLink.inviteParams.get("user_id"));
        assertEquals("r1", InviteDeepLink.inviteParams.get("role_id"));
        assertEquals("Come and play", InviteDeepLink.inviteParams.get("share_content"));
        assertEquals("facebook", InviteDeepLink.inviteParams.get("invite_channel"));

        HashMap<String, String> invited = new HashMap<>();
        invited.put("role_id", "r2");
        // The invited player's role map is sent on its own, and the server receives it nested
        // under invite_data.
        NetworkApi.networkWithSendInviteAward(activity, invited);
        pumpUntil(() -> !server.received("event/invite_prize").isEmpty());
        assertEquals("r2", server.received("event/invite_prize").get(0).getAsJsonObject("data")
                .getAsJsonObject("invite_data").get("role_id").getAsString());
    }

    @Test
    public void friendsNeedABoundFacebookAccountAndComeFromGraphPageByPageWithTheirUsers() throws Exception {
        // Before any Facebook login the friend list fails at once with a plain message, not JSON.
        FacebookManager.getInstance().getUserFriends(10, 1, callback);
        assertEquals("not bind facebook", failure.get().getMessage());

        // Ann and Bob played with Facebook on this device, then the player signs in to Facebook
        FacebookGraph.install();
        // Each login waits for exactly one answer, so answers is reset at the top of each round.
        for (String account : new String[]{"fb-ann", "fb-bob", "fb-player"}) {
            answers.set(0);
            GyooGameSDKApi.facebookLogin(activity, callback);
            pumpUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            ServiceScreen.of(screen.intent, activity, screen.requestCode).answer(account);
            pumpUntil(() -> answers.get() == 1);
        }
        String[] friends = {"fb-ann", "fb-bob"};
        // With a page size of 1, page n holds friend n in login order, and that friend's user id
        // is expected to be 10001 + page: 10002 for the first friend and 10003 for the second.
        for (int page = 1; page <= 2; page++) {
            // Cleared so that the wait sees only this page's answer.
            success.set(null);
            FacebookManager.getInstance().getUserFriends(1, page, callback);
            pumpUntil(() -> success.get() != null);
            JSONObject friend = success.get().getJSONArray("friends_list").getJSONObject(0);
            assertEquals(friends[page - 1], friend.getString("openid"));
            assertEquals(friends[page - 1], friend.getString("nickname"));
            assertEquals(String.valueOf(10001 + page), friend.getString("userid"));
            // The server's n-th user/friends request carries only that page's open id, so ids are
            // looked up one page at a time.
            assertEquals("[\"" + friends[page - 1] + "\"]", server.received("user/friends").get(page - 1)
                    .getAsJsonObject("data").get("open_ids").toString());
        }
        // Graph gives no next page after the last friend
        FacebookManager.getInstance().getUserFriends(1, 3, callback);
        // Page 3 of one-friend pages lies past the second and last friend, and it is answered with
        // this failure message.
        assertEquals("Page Error,Please increment the request", failure.get().getMessage());
    }

    @Test
    public void deletingTheAccountForgetsItsLoginToken() throws Exception {
        // startServer cleared the preferences, so this token comes from this test's guest login.
        assertTrue(!SPUtils.getInstance().getString(PrefKeys.userTokenKey).isEmpty());
        UserNetwork.requestUserDel(activity, callback);
        pumpUntil(() -> success.get() != null);
        // The delete request carries the guest's user id.
        assertEquals("10001", server.received("user/del").get(0).getAsJsonObject("data").get("user_id").getAsString());
        // utilcode's getString returns an empty string for a missing key, so this passes whether
        // the token was removed or blanked.
        assertEquals("", SPUtils.getInstance().getString(PrefKeys.userTokenKey));
    }
}
