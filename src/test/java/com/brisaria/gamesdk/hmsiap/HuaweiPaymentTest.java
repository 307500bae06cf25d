/*
 * Tests Huawei in-app purchases through the HMS IAP client on a build whose market channel is
 * HUAWEI. payWithHuawei starts a pay init, picks the Huawei entry in the channel list dialog and
 * returns the cashier intent. The tests answer that intent through eyuOnActivityResult or the IAP
 * client. They then check the test server's requests, the order's OrderInfoDbHelper row and the
 * purchases the client still owns. GameConfig.marketChannel is static, so it is set before each
 * login and put back to GOOGLE afterwards.
 */
package com.brisaria.gamesdk.hmsiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.db.OrderInfoDbHelper;
import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.response.OrderInfoResponse;
import com.brisaria.gamesdk.util.JsonValidator;
import com.brisaria.gamesdk.user.UserManager;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Huawei purchases through the HMS IAP stand-in, chosen from the pay channel list. */
public class HuaweiPaymentTest extends ServerTestBase {
    private static final String GEM300 = "com.coolplay.zizouqi.gem300";
    private Activity activity;

    @Before
    public void logInOnAHuaweiBuild() {
        // This is set before the guest login so the game starts as a Huawei build.
        GameConfig.marketChannel = "HUAWEI";
        activity = startGameAsGuest();
    }

    @After
    public void backToGoogle() {
        // marketChannel is static and outlives the test, so later tests must get GOOGLE back.
        GameConfig.marketChannel = "GOOGLE";
    }

    /** Pays for 300 gems with the Huawei channel of the list; answers the cashier screen's intent. */
    private ShadowActivity.IntentForResult payWithHuawei() {
        // The uid is the login name from the guest login in setup.
        PayNetwork.newworkWithPayInit(activity, new GyooCpOrderInfo().setItemId(GEM300).setCpOrderId("cp-h")
                .setUid(UserManager.getUserLoginName()), callback);
        // The dialog lists three channels, and the wait ends once all three are bound.
        pumpUntil(() -> channelList() != null && channelList().getChildCount() == 3);
        // The second entry, at index 1, is the Huawei channel.
        channelList().getChildAt(1).performClick();
        // Picking the channel makes the SDK start the store's cashier for a result.
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The pay channel list on screen, if any. */
    private ViewGroup channelList() {
        // The list's id is looked up by name in the app's package.
        int id = activity.getResources().getIdentifier("_zzq_rvList", "id", activity.getPackageName());
        // Only dialogs that are still showing count. When none has the list, the method returns
        // null, and the waits treat null as not ready yet.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void aPaidHuaweiPurchaseIsNotifiedConsumedAndItsOrderRowDeleted() throws Exception {
        ShadowActivity.IntentForResult cashier = payWithHuawei();
        String payload = cashier.intent.getStringExtra(IapClient.EXTRA_DEVELOPER_PAYLOAD);
        // The payload begins with the SDK order id followed by a '.', so "ZZQ1.x" gives "ZZQ1".
        String sdkOrder = payload.substring(0, payload.indexOf('.'));
        // The order row already exists while the cashier is open, and its report flag is "1".
        assertEquals("1", OrderInfoDbHelper.getInstance(activity).getOrderInfo(sdkOrder).getReport());

        // A purchase that echoes the payload back, as the store's answer does.
        JSONObject purchase = new JSONObject().put("developerPayload", payload).put("purchaseToken", "hw-token-1")
                .put("orderId", "HW-1").put("productId", GEM300).put("productName", "300 Gems");
        Intent paid = new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, purchase.toString()).putExtra(IapClient.EXTRA_SIGNATURE, "sig");
        GyooGameSDKApi.eyuOnActivityResult(activity, cashier.requestCode, Activity.RESULT_OK, paid);

        pumpUntil(() -> success.get() != null);
        assertEquals(ErrorCodes.successCode, success.get().getInt("result"));
        assertEquals("hw-token-1", server.received("notify/sync/huawei").get(0).getAsJsonObject("data").get("purchaseToken").getAsString());
        // Once the purchase is delivered, the order row is deleted.
        assertNull(OrderInfoDbHelper.getInstance(activity).getOrderInfo(sdkOrder));
    }

    @Test
    public void theStoresCashierAnswersCancelledAndThePaymentEndsCancelled() throws Exception {
        ShadowActivity.IntentForResult cashier = payWithHuawei();
        // Runs the store's BridgeActivity on the cashier intent, then forwards whatever result
        // code and intent it sets.
        ActivityController<BridgeActivity> screen = Robolectric.buildActivity(BridgeActivity.class, cashier.intent).setup();
        GyooGameSDKApi.eyuOnActivityResult(activity, cashier.requestCode, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());

        pumpUntil(() -> failure.get() != null);
        // That answer ends the payment as cancelled, and a pay/cancel request then reaches the
        // server.
        assertEquals("Payment cancelled", new JSONObject(failure.get().getMessage()).getString("msg"));
        pumpUntil(() -> !server.received("pay/cancel").isEmpty());
    }

    @Test
    public void aPurchaseTheGameNeverHeardOfIsNotifiedAndConsumedAtTheNextLogin() throws Exception {
        ShadowActivity.IntentForResult cashier = payWithHuawei();
        String payload = cashier.intent.getStringExtra(IapClient.EXTRA_DEVELOPER_PAYLOAD);
        String sdkOrder = payload.substring(0, payload.indexOf('.'));
        // the store took the money, but its answer never reached the game
        JSONObject purchase = new JSONObject().put("developerPayload", payload).put("purchaseToken", "hw-token-2")
                .put("orderId", "HW-2").put("productId", GEM300).put("productName", "300 Gems");
        // The paid result is parsed by the IAP client directly, so the SDK's activity-result
        // handling never sees this purchase.
        Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(new Intent()
                .putExtra(IapClient.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, purchase.toString()).putExtra(IapClient.EXTRA_SIGNATURE, "sig"));

        // At the next login the SDK finds the purchase among the owned ones and delivers it.
        GyooGameSDKApi.customerLogin(activity, callback);
        pumpUntil(() -> !server.received("notify/sync/huawei").isEmpty());
        // The purchase is notified under its SDK order id.
        assertEquals(sdkOrder, server.received("notify/sync/huawei").get(0).getAsJsonObject("data").get("order_id").getAsString());
        pumpUntil(() -> OrderInfoDbHelper.getInstance(activity).getOrderInfo(sdkOrder) == null);
        // Carries the count out of the success listener.
        AtomicReference<Integer> owned = new AtomicReference<>();
        Iap.getIapClient(activity).obtainOwnedPurchases(new OwnedPurchasesReq())
                .addOnSuccessListener(result -> owned.set(result.getInAppPurchaseDataList().size()));
        pumpUntil(() -> owned.get() != null);
        // No owned purchases are left, so the purchase was consumed.
        assertEquals(0, (int) owned.get());
    }

    @Test
    public void aPaymentThatEndsWithoutTheStoreLeavesTheNextPaymentFree() throws Exception {
        // an item that only Google Play sells, on a device without Play
        PayNetwork.newworkWithPayInit(activity, new GyooCpOrderInfo().setItemId("com.coolplay.zizouqi.gem60").setCpOrderId("cp-g")
                .setUid(UserManager.getUserLoginName()), callback);
        pumpUntil(() -> failure.get() != null);
        assertEquals("Could not connect to Google Play", new JSONObject(failure.get().getMessage()).getString("msg"));

        // the next payment starts; its cashier comes back with no answer at all
        ShadowActivity.IntentForResult cashier = payWithHuawei();
        // Both pay inits reached the server, so the failed payment left nothing blocking the next
        // one.
        assertEquals(2, server.received("pay/init").size());
        // A cashier result with no intent at all must still end the payment.
        GyooGameSDKApi.eyuOnActivityResult(activity, cashier.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(InviteDialogManager.getInstance().payEnabled);
    }

    @Test
    public void answersWithoutTheirOptionalPartsFailThePaymentOrKeepTheirDefaults() throws Exception {
        // a pay init answer without channels ends the payment
        ApiResponse init = new ApiResponse();
        // Only the pay item is present, and the channel list is absent.
        init.data.put("pay_item", new JSONObject().put("item_id", GEM300));
        HuaweiSdkAdapter.getInstance().requestPurchases(activity, GEM300, init, new GyooCpOrderInfo().setItemId(GEM300), callback);
        pumpUntil(() -> failure.get() != null);

        // an order answer without its report flags keeps reporting
        OrderInfoResponse order = new OrderInfoResponse(new JSONObject().put("result", 1).put("data", new JSONObject()
                .put("order", new JSONObject().put("order_id", "ZZQ1")).put("channel_return", new JSONObject().put("url", ""))));
        // When the pay and notify report flags are missing, each defaults to "1".
        assertEquals("1", order.payReport);
        assertEquals("1", order.notifyReport);
        // a value the server sends as null counts as absent
        assertFalse(JsonValidator.hasAndNotNull(new JSONObject().put("pay_item", JSONObject.NULL), "pay_item"));
    }

    @Test
    public void thePriceListComesFromTheStoresCatalog() throws Exception {
        HashMap<String, String> keys = new HashMap<>();
        keys.put(GEM300, "gems_big");
        // Asks the store's catalog for GEM300, with the answer to come back under the key
        // "gems_big".
        HuaweiSdkAdapter.getInstance().getProductDetails(activity, Collections.singletonList(GEM300), keys, callback);
        pumpUntil(() -> success.get() != null);
        JSONObject price = new JSONObject(success.get().getString("gems_big"));
        assertEquals(GEM300, price.getString("productId"));
        // The amount is in micros: 4990000 is 4.99 times 1,000,000.
        assertEquals(4990000, price.getLong("price_amount_micros"));
        // The formatted price is checked only for the 4.99 it contains.
        assertTrue(price.getString("price").contains("4.99"));
    }
}
