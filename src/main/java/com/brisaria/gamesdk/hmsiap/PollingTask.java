/*
 * Walks every purchase in an owned-purchases result and matches each to a local order through its
 * developer payload. It then either asks the server to check the payment or consumes the purchase
 * directly. Orders with a retry count of 3 or less go to the pay check with a PayCheckCallback.
 * Orders past that, and purchases with no local order, are consumed at once.
 */
package com.brisaria.gamesdk.hmsiap;

import android.app.Activity;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.order.OrderInfo;
import com.brisaria.gamesdk.util.GameLog;

import org.json.JSONException;

public class PollingTask implements Runnable{
    public final OwnedPurchasesResult result;
    public final Activity activity;

    public PollingTask(OwnedPurchasesResult result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The data list and signature list are read at the same index, so the signature list must
        // be at least as long.
        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
            String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
            try {
                InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                int purchaseState = purchaseData.getPurchaseState();
                String developerPayload = purchaseData.getDeveloperPayload();
                GameLog.showLogI("developerPayload1:"+developerPayload);
                // The order id is the payload text before the first dot, the same id consume
                // derives with split.
                String sdkOrderId = developerPayload.substring(0, developerPayload.indexOf("."));
                GameLog.showLogI("orderid:"+sdkOrderId);

                OrderInfo orderInfo = com.brisaria.gamesdk.db.OrderInfoDbHelper.getInstance(activity).getOrderInfo(sdkOrderId);
                // Counts 0 to 3 go through the server check. Once failed notify rounds lift the
                // count to 4, later polls skip the check and consume directly.
                if(orderInfo!=null&&orderInfo.getRetry()<=3) {
                    GameLog.showLogE(HmsConsumeHelper.getTag(), "orderDbInfo.getRetry():" + orderInfo.getRetry());
                    //Check
                    PayNetwork.networkWithPayCheck(sdkOrderId, orderInfo.getUserid(),new PayCheckCallback(this,inAppPurchaseData,orderInfo,sdkOrderId,developerPayload,purchaseData));
                }else{
                    // Without a local order, consume gets a null user id and report "0", so the
                    // purchase is consumed with no database cleanup or analytics.
                    if(orderInfo!=null) {
                        GameLog.showLogE(HmsConsumeHelper.getTag(), "orderDbInfo.getRetry():" + orderInfo.getRetry());
                        HmsConsumeHelper.consume(activity, inAppPurchaseData, orderInfo.getUserid(), orderInfo.getReport(), orderInfo.getCurrency(), orderInfo.getPrice());
                    }else{
                        //消耗掉
                        HmsConsumeHelper.consume(activity, inAppPurchaseData, null, "0", "", 0);
                    }
                }
            } catch (JSONException e) {
                // A purchase whose JSON cannot be parsed is logged and skipped, and the loop goes
                // on with the next one.
                GameLog.showLogE(HmsConsumeHelper.getTag(),"checkUnConsume:"+e.toString());
            }
        }

    }


}
