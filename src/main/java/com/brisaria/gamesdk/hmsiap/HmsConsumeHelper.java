/*
 * Finds unconsumed HMS IAP purchases, checks them with the server on a background task, then
 * consumes them and reports the revenue. checkUnConsume queries owned purchases. Whenever any are
 * found it starts pollingNotifyServer, and it tells the caller whether the requested product is
 * among them. consume parses a purchase JSON and consumes its token. On return code 0 with a known
 * order id and user, it deletes the cached local order and calls handleReport. notifyServer
 * retries a server notification recursively, and the PollingTask callbacks use it before
 * consuming.
 */
package com.brisaria.gamesdk.hmsiap;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.callback.GyooBaseCallback;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.MoneyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsConsumeHelper {

    public static String TAG="HmsConsumeHelper";


    public static String getTag() {
        return TAG;
    }

    // Queries owned purchases and checks whether the given product is still unconsumed.
    // priceType = 0 Consumables
    public static void checkUnConsume(Activity activity, String productId, int priceType, GyooBaseCallback<String> callback){
        // The request sets only the price type, so every owned item of that type comes back and
        // the product match is done locally.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(priceType);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result, a null purchase data list or an empty item list skips polling and
                // ends in onFailed, the same as finding no match.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    List<String> purchasedProductList = result.getItemList();
                    if (purchasedProductList != null && purchasedProductList.size() > 0) {
                        // Polling starts in both branches, so every unconsumed purchase gets
                        // processed even when it is not the product being bought. Only a match
                        // stops the flow with onSuccess; a mismatch falls through to onFailed.
                        if (!TextUtils.isEmpty(productId) && purchasedProductList.contains(productId)) {
                            // 扫描漏单数据，并回访上报.
                            pollingNotifyServer(activity, result);
                            if(callback!=null){
                                callback.onSuccess("存在相同未消耗的商品");
                            }
                            return;
                        }else{
                            pollingNotifyServer(activity, result);
                        }
                    }
                }
                if(callback!=null){
                    callback.onFailed("不存在相同未消耗的商品，拉起支付");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only IapApiException carries a status code to log; either way the caller
                // receives onFailed with the network-problem message.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    GameLog.showLogE(getTag(),"onFailure returnCode:" + returnCode);
                }else{
                    GameLog.showLogE(getTag(),e.toString());
                }
                if(callback!=null){
                    callback.onFailed("查询出现网络问题");
                }
            }
        });
    }

    /**
     * Consumes one purchase given its raw InAppPurchaseData JSON. userid, report, currency and
     * price are used only for cleanup and reporting. A JSONException while parsing is only
     * printed, and nothing is consumed.
     */
    public static void consume(Activity activity, String inAppPurchaseData, String userid, String report,String currency,double price) {
        try {
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
            String purchaseToken = purchaseData.getPurchaseToken();
            final String developerPayload = purchaseData.getDeveloperPayload();
            GameLog.showLogI("developerPayload consume:" + developerPayload);
            final String sdkOrderId;
            // The local order id is the payload text before its first dot, e.g. "A12.x9" gives
            // "A12". The dot is escaped because as a regex it would match every character. A
            // payload without a dot yields the whole payload, and an empty one yields "", which
            // later blocks cleanup and reporting.
            if(!TextUtils.isEmpty(developerPayload)) {
                sdkOrderId = developerPayload.split(
                        "\\.")[0];
            }else{
                sdkOrderId="";
            }
            GameLog.showLogI("sdkOrderId:" + sdkOrderId);
            String channelOrderId = purchaseData.getOrderID();
            String productId = purchaseData.getProductId();
            String productName = purchaseData.getProductName();
            req.setPurchaseToken(purchaseToken);
            Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                    GameLog.showLogI("ConsumeOwnedPurchaseResult:" + consumeOwnedPurchaseResult.getReturnCode());
                    // Only return code 0 counts as consumed; any other code is just logged.
                    if (consumeOwnedPurchaseResult.getReturnCode() == 0) {
                        // Cleanup and reporting need both an order id and a user id. PollingTask
                        // passes a null user id for purchases with no local order, so those are
                        // consumed with nothing else done.
                        if(!TextUtils.isEmpty(sdkOrderId)) {
                            if(!TextUtils.isEmpty(userid)) {
                                //删除本地缓存的订单。
                                com.brisaria.gamesdk.db.OrderInfoDbHelper.getInstance(activity).delete(sdkOrderId);
                                handleReport(report,userid,sdkOrderId,channelOrderId,productName,currency,price);
                            }
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    // Process the failure of calling the consumeOwnedPurchase method.
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                        GameLog.showLogE(getTag(),"onFailure returnCode:" + returnCode);

                        // Consume failures are sent to the server as an error event under
                        // payConsumeErrorTag, with the status code when one exists.
                        NetworkReporter.networkWithEventError(activity, SdkConstants.payConsumeErrorTag,"returnCode:"+returnCode+"msg:"+e.toString());


                    } else {
                        NetworkReporter.networkWithEventError(activity, SdkConstants.payConsumeErrorTag,e.toString());
                        GameLog.showLogE(getTag(),e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends purchase analytics for a consumed order. The analytics events and pay report run only
     * when report is "1", while the Facebook event runs for any report value. Each part has its
     * own try block, so a failure in one does not stop the other.
     */
    public static void handleReport(String report,String uid,String sdkOrderId, String channelOrderId, String productName,String currency,double price) {
        if("1".equals(report)) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", uid);
                map.put("af_revenue", MoneyUtils.getDollarMoney(price));
                map.put("af_currency", currency);
                JSONObject purchaseEvent = new JSONObject();
                purchaseEvent.put("channel_order_id", channelOrderId);
                purchaseEvent.put("order_id", sdkOrderId);
                purchaseEvent.put("user_id", uid);
                purchaseEvent.put("method", "");
                purchaseEvent.put("errorCode", 0);
                // errorMsg carries the product name and errorCode is fixed at 0; the Facebook
                // event below rebuilds the same JSON shape.
                purchaseEvent.put("errorMsg", productName);
                map.put("af_content", purchaseEvent.toString());
                AnalyticsReporter.getInstance().report(Utils.getApp(), GyooReportEventName.EYU_PURCHASE, map);
                //尝试关联自定义上传
                String customReportPrice = AssetConfigLoader.getReportPrice(Utils.getApp(), MoneyUtils.getDollarMoney(price));
                // The lookup is keyed by the dollar amount. A non-empty result becomes the name of
                // a second event that copies the map but swaps af_revenue for af_price.
                if (!TextUtils.isEmpty(customReportPrice)) {
                    HashMap<String, Object> customMap = new HashMap<>();
                    customMap.putAll(map);
                    customMap.remove("af_revenue");
                    customMap.put("af_price", MoneyUtils.getDollarMoney(price));
                    AnalyticsReporter.getInstance().report(Utils.getApp(), customReportPrice, customMap);
                }
                // The server pay report comes last, so it is skipped if any analytics step above
                // throws.
                PayNetwork.networkReportPay(sdkOrderId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //facebook上传
        try {
            // The value of the fb_mobile_purchase entry is passed to sdkReport as the event;
            // without that entry nothing is sent to Facebook.
            if (GameConfig.cachedParams != null && GameConfig.cachedParams.containsKey("fb_mobile_purchase")) {
                Bundle parameters = new Bundle();
                parameters.putDouble("fb_price", MoneyUtils.getDollarMoney(price));
                parameters.putString("fb_currency", currency);
                JSONObject purchaseEvent = new JSONObject();
                purchaseEvent.put("channel_order_id", channelOrderId);
                purchaseEvent.put("order_id", sdkOrderId);
                purchaseEvent.put("user_id", uid);
                purchaseEvent.put("method", "");
                purchaseEvent.put("errorCode", 0);
                purchaseEvent.put("errorMsg", productName);
                parameters.putString("fb_content", purchaseEvent.toString());
                FacebookReport.getInstance().sdkReport(GameConfig.cachedParams.get("fb_mobile_purchase"), MoneyUtils.getDollarMoney(price), parameters);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Notifies the server and retries on failure by calling itself with retry minus one, right
     * away. For example, retry 1 fails, 1 > 0, so a second attempt runs with 0; if that also
     * fails, onFailed is called. Any successful attempt reports onSuccess.
     */
    public static void notifyServer(Activity activity, String sdkOrderId, String developerPayload, String purchaseToken, int retry, GyooBaseCallback<String> callback) {
        PayNetwork.notifyServerHuawei(sdkOrderId, developerPayload, purchaseToken, new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject object) {
                if(callback!=null){
                    callback.onSuccess("success");
                }
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                if(retry>0){
                    notifyServer(activity, sdkOrderId, developerPayload, purchaseToken, retry-1,callback);
                }else {
                    if(callback!=null){
                        callback.onFailed("failed");
                    }
                }
            }
        });
    }


    /**
     * Starts a new thread per call that runs PollingTask over the purchases in the result, and
     * returns without waiting for it.
     */
    public static void pollingNotifyServer(Activity activity, OwnedPurchasesResult result) {
        new Thread(new PollingTask(result, activity)).start();
    }

}
