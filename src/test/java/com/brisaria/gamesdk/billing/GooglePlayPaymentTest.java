/*
 * Tests Google Play purchases end to end against the test server, after a guest login. Most tests
 * swap the BillingManager singleton's client for a GooglePlay object that answers OK to the
 * purchase launch and reports purchases to BillingManager's own listener. They then build paid
 * Purchase objects and check what the SDK sends: pay/init, notify/sync/google, pay/check, the
 * reports and the consumed tokens. The first test keeps the client the SDK made, and that client
 * cannot connect here.
 */
package com.brisaria.gamesdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.db.DbHelper;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.user.UserManager;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.GooglePlay;

/**
 * Google Play purchases. Under Robolectric Play answers BILLING_UNAVAILABLE; the other tests stand
 * in for Play with its stand-in, whose purchase screen here waits for the test to hand a paid
 * purchase to the SDK's own listener.
 */
public class GooglePlayPaymentTest extends ServerTestBase {
    private static final String GEM60 = "com.coolplay.zizouqi.gem60";
    /**
     * This is set in logIn before each test. The guest login gives UserManager the login name that
     * orders use as their uid.
     */
    private Activity activity;

    @Before
    public void logIn() {
        activity = startGameAsGuest();
    }

    /**
     * The uid is the signed-in user's login name, so this only works after logIn has run.
     */
    private GyooCpOrderInfo order(String cpOrderId) {
        return new GyooCpOrderInfo().setItemId(GEM60).setCpOrderId(cpOrderId).setUid(UserManager.getUserLoginName());
    }

    /**
     * Counts the launchBillingFlow calls on the installed client. Tests wait for it to reach 1
     * before they read currentProfileId.
     */
    private int launches;

    /**
     * Replaces BillingManager's client for the rest of the test. launchBillingFlow opens no screen
     * and only counts the call. The returned client lets a test add owned purchases and read the
     * consumed tokens.
     */
    private GooglePlay playAnswersForTheGame() {
        GooglePlay play = new GooglePlay(BillingManager.getInstance().purchasesListener) {
            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                launches++;
                return GooglePlay.result(BillingClient.BillingResponseCode.OK);
            }
        };
        BillingManager.getInstance().billingClient = play;
        return play;
    }

    /** A purchase of this product, paid, for this SDK order and Play account id. */
    private static Purchase paid(String product, String token, String sdkOrderId, String accountId) throws JSONException {
        JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.coolplay.android.zizouqi")
                .put("productId", product).put("purchaseTime", 1L).put("purchaseState", 0).put("purchaseToken", token)
                .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", sdkOrderId).put("acknowledged", false);
        return new Purchase(json.toString(), "signature");
    }

    private String accountId() {
        // Joins the login name, the pay item's money and its currency with '#', then adds "#1#a".
        // For example, "u1", 0.99 and USD give "u1#0.99#USD#1#a". It reads GameConfig.payItem, so
        // the tests call it only after the purchase flow has launched.
        return UserManager.getUserLoginName() + "#" + GameConfig.payItem.money + "#" + GameConfig.payItem.currency + "#1#a";
    }

    @Test
    public void withoutPlayThePaymentFailsOnceAndThePayButtonWorksAgain() throws Exception {
        PayNetwork.newworkWithPayInit(activity, order("cp-1"), callback);
        PayNetwork.newworkWithPayInit(activity, order("cp-2"), callback);
        pumpUntil(() -> failure.get() != null);
        // Only one pay/init reaches the server: the second call is dropped while the first payment
        // is still open.
        assertEquals(1, server.received("pay/init").size());
        // The failure's message is a JSON object holding result and msg.
        JSONObject error = new JSONObject(failure.get().getMessage());
        assertEquals(ErrorCodes.errorCodeUuid, error.getInt("result"));
        assertEquals("Could not connect to Google Play", error.getString("msg"));
        // payEnabled is back to true, so the pay button works again after the failure.
        assertTrue(InviteDialogManager.getInstance().payEnabled);
    }

    @Test
    public void aPaidPurchaseIsNotifiedConsumedAndReported() throws Exception {
        GooglePlay play = playAnswersForTheGame();
        PayNetwork.newworkWithPayInit(activity, order("cp-3"), callback);
        pumpUntil(() -> launches == 1);
        // Once the flow has launched, this holds the SDK order id that the purchase must carry.
        String sdkOrder = BillingManager.getInstance().currentProfileId;
        Purchase purchase = paid(GEM60, "tok-3", sdkOrder, accountId());
        // The purchase goes straight to the SDK's listener with OK, as Play would send it once its
        // purchase screen closes.
        BillingManager.getInstance().purchasesListener.onPurchasesUpdated(GooglePlay.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase));

        pumpUntil(() -> success.get() != null);
        assertEquals(ErrorCodes.successCode, success.get().getInt("result"));
        // The notify carries the SDK order id as order_id and the purchase token as receipts.
        JsonObject notify = server.received("notify/sync/google").get(0).getAsJsonObject("data");
        assertEquals(sdkOrder, notify.get("order_id").getAsString());
        assertEquals("tok-3", notify.get("receipts").getAsString());
        assertEquals(Collections.singletonList("tok-3"), play.consumed);
        // The repeat pay log can arrive after the success callback, so the test waits for it
        // separately.
        pumpUntil(() -> !server.received("report/pay/log/repeat").isEmpty());
        assertEquals(GEM60, server.received("pay/order").get(0).getAsJsonObject("data").get("item_id").getAsString());
    }

    @Test
    public void aPurchaseLeftUndeliveredIsDeliveredAtTheNextLoginAndFailedOnesWaitFiveMinutes() throws Exception {
        GooglePlay play = playAnswersForTheGame();
        PayNetwork.newworkWithPayInit(activity, order("cp-4"), callback);
        pumpUntil(() -> launches == 1);
        String sdkOrder = BillingManager.getInstance().currentProfileId;
        // Play took the money, but the game went away before it heard
        play.owned.add(paid(GEM60, "tok-4", sdkOrder, accountId()));
        // Clearing the pending profile ids leaves the owned purchase unclaimed by any payment in
        // progress.
        BillingManager.getInstance().pendingProfileIds.clear();

        // a replenish that failed less than five minutes ago is not tried again yet
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Records a failed replenish of this order, stamped with the current time in the 14-digit
        // year-to-second form.
        DbHelper.getSqlManager(activity).addGGErrorOrder(sdkOrder, 1, now);
        BillingManager.getInstance().queryPurchases();
        pumpUntil(() -> true);
        assertTrue(server.received("pay/check").isEmpty());

        // 360000 ms is six minutes, so this stamp is past the five-minute wait.
        String sixMinutesAgo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 360000));
        DbHelper.getSqlManager(activity).updateGGErrorOrder(sdkOrder, 1, sixMinutesAgo);
        // A new login makes the SDK look at owned purchases again, and this time it sends
        // pay/check.
        GyooGameSDKApi.customerLogin(activity, callback);
        pumpUntil(() -> !server.received("pay/check").isEmpty());
        // unpaid on the server: the order is notified with Play's receipt, then consumed
        pumpUntil(() -> play.consumed.contains("tok-4"));
        assertEquals("tok-4", server.received("notify/sync/google").get(0).getAsJsonObject("data").get("receipts").getAsString());
    }

    @Test
    public void thePriceListAnswersEachProductUnderTheGamesKey() throws Exception {
        playAnswersForTheGame();
        Map<String, String> keys = new HashMap<>();
        // Maps each product id to the key the game wants its price under in the result.
        keys.put(GEM60, "gems_small");
        BillingManager.getInstance().querySkuListPrice(activity, Collections.singletonList(GEM60), 0, keys, callback);
        pumpUntil(() -> success.get() != null);
        // The value under the game's key is that product's details, given as a JSON string.
        JSONObject price = new JSONObject(success.get().getString("gems_small"));
        assertEquals(GEM60, price.getString("productId"));
        assertEquals("$0.99", price.getString("price"));
    }
}
