/*
 * Receives the server's pay-check answer for one purchase found by PollingTask and carries that
 * purchase's data on to the consume step.
 */
package com.brisaria.gamesdk.hmsiap;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.brisaria.gamesdk.order.OrderInfo;

import org.json.JSONObject;

public class PayCheckCallback implements GyooApiCallback {
    /**
     * RetryNotifyCallback reads these fields, reaching the activity through pollingTask and
     * updating the retry count in orderInfo.
     */
    public final PollingTask pollingTask;
    public final String inAppPurchaseData;
    public final OrderInfo orderInfo;
    public final String sdkOrderId;
    public final String developerPayload;
    public final InAppPurchaseData purchaseData;

    public PayCheckCallback(PollingTask pollingTask, String inAppPurchaseData, OrderInfo orderInfo, String sdkOrderId, String developerPayload, InAppPurchaseData purchaseData) {
        this.pollingTask = pollingTask;
        this.inAppPurchaseData = inAppPurchaseData;
        this.orderInfo = orderInfo;
        this.sdkOrderId = sdkOrderId;
        this.developerPayload = developerPayload;
        this.purchaseData = purchaseData;
    }

    /**
     * RetryNotifyCallback then consumes on success or raises the order's retry count on failure.
     */
    @Override
    public void EyuApiFailCallBack(Error error) {
        // Payment check failed: notify the server directly, with one retry.
        HmsConsumeHelper.notifyServer(pollingTask.activity, sdkOrderId, developerPayload, purchaseData.getPurchaseToken(),1,new RetryNotifyCallback(this));
    }

    /**
     * A passed check consumes the purchase at once, using the amount, currency and report flag
     * stored in the local order.
     */
    @Override
    public void EyuApiSuccessCallBack(JSONObject object) {
        HmsConsumeHelper.consume(pollingTask.activity, inAppPurchaseData, orderInfo.getUserid(), orderInfo.getReport(), orderInfo.getCurrency(), orderInfo.getPrice());
    }
}
