/*
 * Wraps the Play BillingClient in one shared instance that connects, looks up product details and
 * prices, launches purchases and finishes paid orders. A payment runs querySkuDetailsAsync (or
 * querySkuAsync on clients without ProductDetails support), which passes the matching details to
 * PayNetwork.requestOrderInfo; orderNextBilling then builds the flow params and launchBillingFlow
 * opens the store UI. Store results arrive in purchasesListener, which sends each PURCHASED order
 * to processPurchase; that checks local database records, verifies the order or notifies the
 * backend, and then consumePurchase consumes or acknowledges it before handlePurchaseResult
 * reports and deletes the records. currentProfileId and callback tie store results to the order
 * started last, and pendingProfileIds marks orders in flight so the two queryPurchases scans skip
 * them. init must run first, because every other path goes through billingClient.
 */
package com.brisaria.gamesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.db.DbHelper;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.order.ErrorOrder;
import com.brisaria.gamesdk.response.ResponseParser;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.DateUtil;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonValidator;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 BillingClient 的连接、商品查询、支付与订单消耗
 */
public class BillingManager {

    /**
     * Reconnect budget for init's setup listener. It only drops when setup ends with response code
     * -1, and nothing in this class resets it. Starting from 2, the first -1 triggers a new init
     * and leaves 1, the second does the same and leaves 0, and a third -1 is only logged.
     */
    public int retryCount = 2;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile BillingManager instance;
    /**
     * Null until init runs. Each init call ends the previous client and builds a new one whose
     * purchase updates go to purchasesListener.
     */
    public BillingClient billingClient;
    /**
     * Profile id of the order started last by orderNextBilling, or of the same-product order
     * picked up again in queryPurchases. purchasesListener tags its fail reports with it, and
     * handlePurchaseResult calls back to the game only for the purchase whose profile id equals
     * it.
     */
    public String currentProfileId;
    /**
     * Game callback for the current payment. It is replaced on every orderNextBilling call and in
     * the same-product retry path, and it can be null before the first payment, so each use checks
     * it first.
     */
    public GyooApiCallback callback;
    // 正在处理中的订单 profileId
    public ConcurrentHashMap<String, String> pendingProfileIds = new ConcurrentHashMap<>();


    /**
     * Lazily creates the shared instance. The unsynchronized first check skips the lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static BillingManager getInstance() {

        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建并连接 BillingClient，连接断开(-1)时重试
     *
     * @param context the context to use.
     */
    public void init(final Context context) {
        // Ends the previous client's connection before it is replaced, so a repeated init,
        // including the retry from the setup listener, never leaves an old client connected
        // alongside the new one.
        if (null != this.billingClient) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
        // All purchase updates from this client go to purchasesListener. enablePendingPurchases
        // lets the store return PENDING purchases, which the listener reports as not paid.
        this.billingClient = BillingClient.newBuilder(context).setListener(purchasesListener).enablePendingPurchases().build();
        // A freshly built client is not ready yet, so in practice this branch always starts the
        // connection.
        if (!this.billingClient.isReady()) {
            Log.i(SdkConstants.logTag, "BillingClient: Start connection...");
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is only logged. Nothing reconnects here, so later calls see
                    // isReady() as false until init runs again.
                    Log.i(SdkConstants.logTag, "onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The connection result arrives asynchronously. Callers that check isReady()
                    // before this point get false.
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Log.i(SdkConstants.logTag, "onBillingSetupFinished:==== responseCode：====" + responseCode + "==========" + debugMessage);
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                            break;
                        default:
                            // Only response code -1 triggers a retry, and only while retryCount is
                            // above zero. The retry is a full init that builds and connects a new
                            // client; any other non-OK code leaves the client unconnected.
                            if (responseCode == -1 && retryCount > 0) {
                                init(context);
                                retryCount--;
                            }
                            break;
                    }

                }
            });
        }
    }

    /**
     * Check whether the billing client setup succeeded.
     *
     * @return True if the setup succeeded, otherwise false.
     */
    public boolean isReady() {
        // Null-safe readiness check. It returns false before init, after a failed setup, and after
        // onDestroy ends the connection.
        return null != billingClient && this.billingClient.isReady();
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param activity              the activity to use.
     * @param billingFlowParams     Params to build Purchase within Google play
     * @param outSideErrorProfileId 上报失败时使用的订单 profileId
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams, String outSideErrorProfileId) {
        // When the client is not connected, the store UI is never opened. The method reports the
        // failure for the given order, unlocks payment, fails the game callback and returns
        // SERVICE_DISCONNECTED.
        if (!isReady()) {
            if (!TextUtils.isEmpty(outSideErrorProfileId)) {
                NetworkReporter.networkWithPayFail(outSideErrorProfileId, 2, String.valueOf(ErrorCodes.errorCodeSdkVersion), "launchBillingFlow: BillingResponse !isReady");
            }
            // Turns payEnabled back on so the player can start another payment after this one
            // failed.
            InviteDialogManager.getInstance().payEnabled = true;
            Log.i(SdkConstants.logTag, "launchBillingFlow: BillingClient is not ready");
            if (null != this.callback)
                this.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeSdkVersion, "launchBillingFlow: BillingClient is not ready", ""));
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        // The returned code only says whether the store UI opened. The actual purchase result
        // arrives later in purchasesListener.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.i(SdkConstants.logTag, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        // A flow that failed to open is handled like the not-ready case: a fail report for the
        // order, unlocked payment and a fail callback. The store's code is returned to the caller.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.i(SdkConstants.logTag, "launchBillingFlow: BillingClient " + responseCode);
            if (!TextUtils.isEmpty(outSideErrorProfileId)) {
                NetworkReporter.networkWithPayFail(outSideErrorProfileId, 2, String.valueOf(responseCode), "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
            }
            InviteDialogManager.getInstance().payEnabled = true;
            if (null != this.callback)
                this.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeSdkVersion, "launchBillingFlow error : " + responseCode + " " + debugMessage, ""));
        }
        return responseCode;
    }

    /**
     * 使用 ProductDetails 发起支付
     *
     * @param activity                the activity to use.
     * @param outSideErrorCpProfileId 订单 profileId
     * @param spuId                   商品id
     * @param outUseGCallback         支付回调
     * @param productDetails          商品信息
     */
    public void orderNextBilling(Activity activity, String outSideErrorCpProfileId, String spuId, GyooApiCallback outUseGCallback, ProductDetails productDetails) {
        // Both fields must be set before the flow launches, because purchasesListener and
        // handlePurchaseResult use them to match store results to this payment and its caller.
        currentProfileId = outSideErrorCpProfileId;
        this.callback = outUseGCallback;
        String prodDetailToken = "";
        String strAccountId = "";
        String productId = spuId;
        if (null != GameConfig.payItem) {
            // Packs the order data into the account id that the store keeps with the purchase. For
            // example, login "u1", money 499, currency "usd", product "gem_1" and a subscription
            // give "u1#499##gem_1#s". parseUserId later reads "u1", parseAmount reads 4.99,
            // getCurrency turns the empty third field back into "usd", and getProductTypeCode
            // reads "s".
            StringBuilder builder = new StringBuilder();
            // AccountId userId#value#currency#itemId#sub
            String strBuilder = builder.append(UserManager.getUserLoginName()).append("#")
                    .append(GameConfig.payItem.money).append("#")
                    .append("usd".equals(GameConfig.payItem.currency) ? "" : GameConfig.payItem.currency).append("#")
                    .append(productId).append("#")
                    .append("subscription".equals(GameConfig.payItem.product_type) ? "s" : "a")
                    .toString();

            GameLog.showLogI("orderNextBilling strAccountId:" + strBuilder + "===" + strBuilder.length());
            strAccountId = strBuilder;

        } else {
            // Without a pay item the account id is only the login name. getProductTypeCode then
            // falls back to "a", so consumePurchase treats the purchase as an in-app product.
            String loginName = UserManager.getUserLoginName();
            strAccountId = loginName;
        }
        // A null or empty login name becomes "", so the builder below always receives a non-null
        // account id.
        if (TextUtils.isEmpty(strAccountId)) {
            strAccountId = "";
        }
        Log.i(SdkConstants.logTag, "launchBillingFlow AccountId is " + strAccountId);
        GameLog.showLogI("strAccountId is " + strAccountId);
        // Only subscriptions need an offer token. In-app products leave prodDetailToken empty.
        if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            // A subscription can only be bought through one of its offers. The first offer's token
            // is used. With no offers the method unlocks payment, fails the callback and returns
            // without launching the flow.
            if (subscriptionOfferDetailsList == null || subscriptionOfferDetailsList.size() <= 0) {
                InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                outUseGCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "launch_pay_abnormal"), ""));
                return;
            }
            prodDetailToken = subscriptionOfferDetailsList.get(0).getOfferToken();
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        // An empty token means an in-app product, so the params are built without an offer token.
        if (TextUtils.isEmpty(prodDetailToken)) {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
        } else {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(prodDetailToken)
                    .build();
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);

        // The store keeps both ids with the purchase. processPurchase, consumePurchase and the
        // scans read them back through getAccountIdentifiers: the profile id keys
        // pendingProfileIds and the database rows, and the account id carries the user, amount,
        // currency and type fields.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(strAccountId)
                .setObfuscatedProfileId(outSideErrorCpProfileId)

                .setIsOfferPersonalized(true)
                .build();
        // Launch the billing flow
        launchBillingFlow(activity, billingFlowParams, outSideErrorCpProfileId);
    }

    /**
     * Counterpart for the older SkuDetails flow. It builds the same account id, and needs no offer
     * token because the SkuDetails object already carries the product type.
     */
    public void orderNextBilling(Activity activity, String cp_profiler_Id, String skuDetailsId, GyooApiCallback cpCallback, SkuDetails skDetail) {
        currentProfileId = cp_profiler_Id;
        this.callback = cpCallback;
        String strAccountId = "";
        String accountInfo;
        if (null != GameConfig.payItem) {
            StringBuilder builder = new StringBuilder();
            // AccountId userId#value#currency#itemId#sub
            String strBuilder = builder.append(UserManager.getUserLoginName()).append("#")
                    .append(GameConfig.payItem.money).append("#")
                    .append("usd".equals(GameConfig.payItem.currency) ? "" : GameConfig.payItem.currency).append("#")
                    .append(skuDetailsId).append("#")
                    .append("subscription".equals(GameConfig.payItem.product_type) ? "s" : "a")
                    .toString();

            GameLog.showLogI("orderNextBilling strAccountId:" + strBuilder + "===" + strBuilder.length());
            accountInfo = strBuilder;

        } else {
            accountInfo = UserManager.getUserLoginName();
        }
        // Without a pay item the account id is the plain login name, with no # segments. The parse
        // helpers then fall back to their defaults.
        if (!TextUtils.isEmpty(accountInfo)) {
            strAccountId = accountInfo;
        }
        String outSideErrorProfileId = cp_profiler_Id;
        Log.i(SdkConstants.logTag, "launchBillingFlow AccountId is " + strAccountId);
        GameLog.showLogI("strAccountId is " + strAccountId);


        // The SkuDetails builder path sets the same profile and account ids, so results from this
        // flow go through the same listener and parsing.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skDetail)
                .setObfuscatedProfileId(cp_profiler_Id)
                .setObfuscatedAccountId(strAccountId)

                .setIsOfferPersonalized(true)
                .build();

        // Launch the billing flow
        launchBillingFlow(activity, billingFlowParams, outSideErrorProfileId);

    }

    //清理 BP 客户端防止内存泄漏
    public void onDestroy() {
        // The connection is ended only when it is ready. billingClient is not set to null, so
        // isReady() turns false through the client itself and init must run again before the
        // client can be used.
        if (null != billingClient && this.billingClient.isReady()) {
            Log.i(SdkConstants.logTag, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    //全局监听支付结果
    public PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A null result cannot be matched to any purchase. The current order is reported as
            // failed and payment is unlocked; no game callback is made.
            if (billingResult == null) {
                Log.i(SdkConstants.logTag, "onPurchasesUpdated: null BillingResult");
                if (!TextUtils.isEmpty(currentProfileId)) {
                    NetworkReporter.networkWithPayFail(currentProfileId, 3, String.valueOf(ErrorCodes.errorCodeTime), "onPurchasesUpdated: null BillingResult");
                }
                InviteDialogManager.getInstance().payEnabled = true;
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.i(SdkConstants.logTag, String.format("onPurchasesUpdated: %s msg %s", responseCode, debugMessage));
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    // 付款成功，继续处理订单
                    int hasGoogleOrder = 0;
                    // Stays -1 when the list is null or empty. Otherwise it holds the state of the
                    // last purchase in the list, which picks the failure message below.
                    int purchaseState = -1;
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            GameLog.showLogI("onPurchasesUpdated item : " + purchase.getPurchaseState());
                            purchaseState = purchase.getPurchaseState();
                            // Each PURCHASED entry shows the wait dialog and is processed with
                            // showLoad true, so notifyGoogle runs first. maybeHasRepeat is true,
                            // so the dialog is hidden when processing ends.
                            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                InviteDialogManager.getInstance().showEyuDialog(GyooGameSDKApi.gameActivity, "");
                                processPurchase(purchase, true, 2, true);
                                hasGoogleOrder = 1;
                            }
                        }
                    } else {
                        Log.i(SdkConstants.logTag, "onPurchasesUpdated: null purchase list");
                    }
                    // Reached only when no entry was PURCHASED. For example, a single PENDING
                    // purchase sets purchaseState to PENDING, so the report carries the pending
                    // message and no item is granted.
                    if (hasGoogleOrder == 0) {
                        String msg = "";
                        if (-1 == purchaseState) {
                            msg = "SERVICE DISCONNECTED";
                        } else if (Purchase.PurchaseState.PENDING == purchaseState) {
                            msg = "状态为PENDING";
                        } else if (Purchase.PurchaseState.UNSPECIFIED_STATE == purchaseState) {
                            msg = "充值状态为UNSPECIFIED_STATE";
                        }
                        if (!TextUtils.isEmpty(currentProfileId)) {
                            NetworkReporter.networkWithPayFail(currentProfileId, 3,
                                    String.valueOf(ErrorCodes.errorCodeTime), String.format("onPurchasesUpdated: %s", msg));
                            // The game is told about the failure only when
                            // AssetConfigLoader.isPayErrorReturn allows it for the game activity.
                            if (AssetConfigLoader.isPayErrorReturn(GyooGameSDKApi.gameActivity) && callback != null) {
                                callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeDevice, String.format("onPurchasesUpdated: %s", msg), ""));
                            }
                        }
                    }
                    break;
                // A cancel is reported as a cancel, not as a failure, and the game always gets the
                // localized cancel message when a callback is set.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.i(SdkConstants.logTag, "onPurchasesUpdated: User canceled the purchase");
                    if (!TextUtils.isEmpty(currentProfileId)) {
                        NetworkReporter.networkWithPayCancel(currentProfileId);
                    }
                    if (callback != null) {
                        callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodePayCancel, ErrorCodes.getLocalLangMsg(GyooGameSDKApi.gameActivity, ResourceNames.RES_PREFIX + "gp_pay_cancel"), ""));
                    }
                    break;
                // Handle any other error codes.
                default:
                    // Other codes only log each purchase's state. Nothing is processed, and the
                    // fail report carries the store's response code and message.
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            GameLog.showLogI("onPurchasesUpdated: purchase.getPurchaseState " + purchase.getPurchaseState());
                        }
                    }

                    if (!TextUtils.isEmpty(currentProfileId)) {
                        NetworkReporter.networkWithPayFail(currentProfileId, 3, String.valueOf(responseCode), String.format("onPurchasesUpdated: %s msgis %s", responseCode, debugMessage));
                        if (AssetConfigLoader.isPayErrorReturn(GyooGameSDKApi.gameActivity) && callback != null) {
                            callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeDevice, String.format("onPurchasesUpdated: %s msgis %s", responseCode, debugMessage), ""));
                        }
                    }

                    break;
            }
            // Every branch that reaches here unlocks payment. The flag is also set inside a task
            // passed to InviteDialogManager.send, so it is set again when that task runs.
            InviteDialogManager.getInstance().payEnabled = true;

            InviteDialogManager.getInstance().send(new Runnable() {
                @Override
                public void run() {
                    InviteDialogManager.getInstance().payEnabled = true;
                }
            });


            Log.i(SdkConstants.logTag, "set enablePay is true");

        }
    };

    /**
     * 查询历史未处理完的订单并继续处理，确保道具能成功发放
     * 非 GOOGLE 渠道时不处理
     */
    public void queryPurchases() {
        // Catches up on paid orders that were never finished. It does nothing until the client is
        // connected.
        if (!isReady()) {
            Log.i(SdkConstants.logTag, "queryPurchases: BillingClient is not ready");
            return;
        }
        // Only the GOOGLE market channel, or an empty channel setting, goes on to query the store.
        if (!TextUtils.isEmpty(GameConfig.getMarketChannel()) && !GameConfig.getMarketChannel().equals("GOOGLE")) {
            GameLog.showLogI("queryPurchases: BillingClient is not pay");
            return;
        }

        Log.i(SdkConstants.logTag, "queryPurchases: INAPP");

        // The in-app and subscription scans run as two independent async queries. In-app purchases
        // are reprocessed, while subscriptions only trigger a server check for missing reports.
        QueryPurchasesParams paramsInapp = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Results arrive asynchronously. Each eligible order is handed to InviteDialogManager.send,
        // so processing happens there.
        billingClient.queryPurchasesAsync(paramsInapp, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (null != purchases) {
                    Log.i(SdkConstants.logTag, "processPurchases: " + purchases.size() + " purchase(s)");
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase mPurchase = purchases.get(i);
                        // Purchases that are not PURCHASED, or that carry no account identifiers,
                        // are skipped, because every later step needs the profile id.
                        if (Purchase.PurchaseState.PURCHASED == mPurchase.getPurchaseState() && null != mPurchase.getAccountIdentifiers()) {
                            String queryId = mPurchase.getAccountIdentifiers().getObfuscatedProfileId();
                            if (TextUtils.isEmpty(queryId)) {
                                continue;
                            }
                            // Orders already marked in flight are not queued. The map is checked
                            // again inside the task, because processing may have started between
                            // queueing and running.
                            if (pendingProfileIds.containsKey(queryId)) {
                                continue;
                            }
                            if (TextUtils.isEmpty(queryId))
                                continue;
                            GameLog.showLogI("onTraderMap: not containsKey" + queryId);
                            InviteDialogManager.getInstance().send(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //map中没有才去处理，有说明处理中
                                        if (!pendingProfileIds.containsKey(queryId)) {
                                            // An error-order row holds the retry count and error
                                            // time of a past failure. The order is retried with
                                            // that count and showLoad false only when
                                            // DateUtil.fivemin returns false for the current time
                                            // against the stored error time; otherwise it is left
                                            // for a later scan.
                                            ErrorOrder ggErrorOrder = DbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(queryId);
                                            if (null != ggErrorOrder) {
                                                if (!DateUtil.fivemin(DateUtil.getNow(), DateUtil.strLongToDate(ggErrorOrder.errorTime))) {
                                                    processPurchase(mPurchase, false, ggErrorOrder.count, false);
                                                }
                                            } else {
                                                // An order with no error-order row takes the
                                                // first-attempt path: showLoad true (notifyGoogle
                                                // first), two tries, and no dialog to hide.
                                                processPurchase(mPurchase, true, 2, false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.i(SdkConstants.logTag, e.toString());
                                    }
                                }
                            });

                        }
                    }

                } else {
                    Log.i(SdkConstants.logTag, "processPurchases: with no purchases");
                }
            }
        });
        // Subscription purchases are never consumed or acknowledged here. Only acknowledged ones
        // are checked against the server below.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                try {
                    for (int i = 0; i < purchasesList.size(); i++) {
                        Purchase mPurchase = purchasesList.get(i);
                        if (Purchase.PurchaseState.PURCHASED == mPurchase.getPurchaseState() && null != mPurchase.getAccountIdentifiers()) {
                            String queryId = mPurchase.getAccountIdentifiers().getObfuscatedProfileId();
                            // User id taken from the first field of the account id. It falls back
                            // to the whole string when the id has two fields or fewer.
                            String acountId = parseUserId(mPurchase.getAccountIdentifiers().getObfuscatedAccountId());
                            if (TextUtils.isEmpty(queryId)) {
                                continue;
                            }
                            //已确认的订阅，检查渠道订单是否需要补报
                            if (!TextUtils.isEmpty(queryId)) {
                                // Only acknowledged subscriptions are checked. Unacknowledged ones
                                // are left alone by this scan.
                                if (mPurchase.isAcknowledged()) {
                                    // The server is asked about the purchase token and the first
                                    // product id of the purchase.
                                    PayNetwork.networkCheckChannelOrder(mPurchase.getPurchaseToken(), mPurchase.getProducts().get(0), acountId, new GyooApiCallback() {
                                        @Override
                                        public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                            try {
                                                ApiResponse response = ResponseParser.handleResponse(jsonObject);


                                                if (response.isSuccess()) {
                                                    try {
                                                        // is_pay defaults to 0 when it is missing or null,
                                                        // which skips the report. A missing "order" object
                                                        // throws from getJSONObject and is caught below, so
                                                        // nothing is reported.
                                                        int is_pay = JsonValidator.hasAndNotNull(response.data, "is_pay") ? response.data.getInt("is_pay") : 0;
                                                        JSONObject jsonOrder = response.data.getJSONObject("order");
                                                        String appOrderId = JsonValidator.hasAndNotNull(jsonOrder, "order_id") ? jsonOrder.getString("order_id") : "";
                                                        String itemId = JsonValidator.hasAndNotNull(jsonOrder, "item_id") ? jsonOrder.getString("item_id") : "";
                                                        String item_name = JsonValidator.hasAndNotNull(jsonOrder, "item_name") ? jsonOrder.getString("item_name") : "";
                                                        // Both branches read item_name, so appTitle always
                                                        // ends up equal to item_name.
                                                        String appTitle = JsonValidator.hasAndNotNull(jsonOrder, "item_name") ? jsonOrder.getString("item_name") : item_name;
                                                        String channelOrderId = JsonValidator.hasAndNotNull(jsonOrder, "channel_order_id") ? jsonOrder.getString("channel_order_id") : "";
                                                        String accountId = mPurchase.getAccountIdentifiers().getObfuscatedAccountId();
                                                        // Amount from the account id's second field, moved
                                                        // two decimal places. For example "u1#499##gem_1#s"
                                                        // gives 4.99.
                                                        double amount = parseAmount(accountId);
                                                        Log.i(SdkConstants.logTag, "orderId is " + appOrderId);
                                                        Log.i(SdkConstants.logTag, "isPay is " + is_pay);
                                                        if (is_pay == 1 && !queryId.equals(appOrderId)) {//如果订单支付成功 && 本地查询的id 和接口返回的订单id 不一致
                                                            // order_spfile maps each item id to the last order
                                                            // id reported for it, and handleReport writes the
                                                            // same key. A given appOrderId is therefore reported
                                                            // once, while a newer order id for the same item
                                                            // replaces the stored one and is reported.
                                                            SPUtils spInstancePreference = SPUtils.getInstance("order_spfile");// 以商品id为key存有该订单id说明已经上报过了
                                                            String strvalue = spInstancePreference.getString(itemId, "");
                                                            Log.i(SdkConstants.logTag, "strvalue is " + strvalue);
                                                            if (!appOrderId.equals(strvalue)) {
                                                                // The server's order id becomes the order id in the
                                                                // report, and its channel order id becomes the
                                                                // channel id.
                                                                handleReport(accountId, appOrderId, channelOrderId, itemId, appTitle, amount);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        Log.i(SdkConstants.logTag, e.getMessage());
                                                    }

                                                }
                                            } catch (Exception e) {
                                                Log.e(SdkConstants.logTag, "" + e.getMessage());
                                            }
                                        }

                                        // A failed channel check is ignored, and the next scan
                                        // tries again.
                                        @Override
                                        public void EyuApiFailCallBack(Error error) {
                                        }
                                    });
                                }
                            }


                        }


                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 处理已支付的订单：校验后通知Google后台并消耗
     *
     * @param purchase       订单数据
     * @param showLoad       为true时直接通知Google后台，否则先校验订单
     * @param canTryCount    订单可处理次数
     * @param maybeHasRepeat 为true时处理结束后关闭支付弹窗
     */
    public final void processPurchase(final Purchase purchase, final boolean showLoad, final int canTryCount, final boolean maybeHasRepeat) {
        // Local verification state of the order: 99 means no record, 0 means already verified, -1
        // means verification failed before.
        int checkGmOrder = 99;
        // Purchases that are not PURCHASED, or that have no identifiers, are ignored without
        // touching pendingProfileIds.
        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
            if (null != purchase.getAccountIdentifiers()) {
                //account "userId#value#currency#itemId#sub"
                String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();//本地支付时候绑定的游戏支付订单
                String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                String acountId = parseUserId(accountId);
                Log.i(SdkConstants.logTag, obfuscatedProfileId + " canTryCount is " + canTryCount);
                //标记为处理中
                pendingProfileIds.put(obfuscatedProfileId, "");
                try {
                    // A database exception leaves checkGmOrder at 99, so the order goes through
                    // full verification instead of being skipped.
                    if (DbHelper.getSqlManager(Utils.getApp()).hasGGorder(obfuscatedProfileId, purchase.getOrderId(), 0)) {
                        checkGmOrder = 0;
                    } else if (DbHelper.getSqlManager(Utils.getApp()).hasGGorder(obfuscatedProfileId, purchase.getOrderId(), -1)) {

                        checkGmOrder = -1;
                    }
                } catch (Exception e) {
                    Log.i(SdkConstants.logTag, e.toString());
                }

                // An order already recorded as failed is never verified again. Only the marker and
                // the dialog are cleared.
                if (checkGmOrder == -1) {
                    //已记录为校验失败的订单
                    pendingProfileIds.remove(obfuscatedProfileId);
                    if (maybeHasRepeat) {
                        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                    }
                    return;
                } else if (checkGmOrder == 0) {
                    //已校验通过，直接消耗
                    consumePurchase(purchase, maybeHasRepeat);
                }  else {
                    // PurchaseCallback receives the notifyGoogle result with the order, retry
                    // count and dialog flag it needs to continue.
                    final GyooApiCallback cpCallback = new PurchaseCallback(this, obfuscatedProfileId, purchase, maybeHasRepeat, canTryCount, showLoad);
                    // showLoad true goes straight to the backend notification. False runs
                    // PayNetwork.networkWithPayCheck first, and falls back to notifyGoogle only on
                    // a connection error.
                    if (showLoad) {
                        notifyGoogle(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), purchase.getPurchaseToken(), cpCallback, showLoad);
                    } else {
                        // Asks the server whether this profile id and user have paid, before the
                        // item is granted.
                        PayNetwork.networkWithPayCheck(obfuscatedProfileId, acountId, new GyooApiCallback() {

                            @Override
                            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                //订单校验通过 消耗
                                try {
                                    // Records state 0 so a later processPurchase for the same
                                    // order skips straight to consumption. The empty catch means a
                                    // failed write never blocks consumption.
                                    DbHelper.getSqlManager(Utils.getApp()).addGGorder(obfuscatedProfileId, purchase.getOrderId(), purchase.getPurchaseToken(), 0);
                                } catch (Exception e) {
                                }
                                consumePurchase(purchase, maybeHasRepeat);
                            }

                            @Override
                            public void EyuApiFailCallBack(Error error) {
                                int reCode = 0;
                                JSONObject jsobj = new JSONObject();
                                try {
                                    // The error message is expected to be JSON with an integer
                                    // "result". If parsing fails, reCode stays 0 and the order is
                                    // recorded as failed.
                                    jsobj = new JSONObject(error.getMessage());
                                    reCode = jsobj.getInt("result");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only errorCodeConnection from the pay check falls back to the Google
                                // backend notification. Any other failure, including an error
                                // message that is not JSON (reCode stays 0), records the order as
                                // failed with state -1. Later calls to processPurchase then return
                                // early for that order.
                                if (reCode == ErrorCodes.errorCodeConnection) {
                                    // Google后台通知接口
                                    notifyGoogle(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), purchase.getPurchaseToken(), cpCallback, showLoad);

                                } else {
                                    try {
                                        DbHelper.getSqlManager(Utils.getApp()).addGGorder(obfuscatedProfileId, purchase.getOrderId(), purchase.getPurchaseToken(), -1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pendingProfileIds.remove(obfuscatedProfileId);
                                    if (maybeHasRepeat) {
                                        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                                    }
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * 消耗订单：订阅进行确认，应用内商品进行消耗
     */
    public final void consumePurchase(final Purchase purchase, final boolean showDialog) {
        // A purchase without account identifiers is neither consumed nor acknowledged.
        if (null != purchase.getAccountIdentifiers()) {
            //account "userId#value#currency#itemId#sub"
            String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // The in-flight marker is cleared before the async store call, so a scan that runs
            // during consumption can queue the order again.
            pendingProfileIds.remove(profileId);
            // The type comes from the last account id field. "s" is acknowledged as a
            // subscription; anything else, including a plain login name with no fields, is
            // consumed as an in-app product.
            if ("s".equals(getProductTypeCode(accountId))) {
                //如果是订阅
                Log.i(SdkConstants.logTag, "进行订阅消耗");
                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                    // 未确认过的订阅才进行确认
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult ack) {
                                handlePurchaseResult(purchase, showDialog, ack);
                            }
                        };
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                    } else if (showDialog) {
                        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                    }
                }
            } else {
                //非订阅消耗
                Log.i(SdkConstants.logTag, "进行App购买消耗");
                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                    // Consuming lets the same in-app product be bought again; the result goes to
                    // handlePurchaseResult.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                            handlePurchaseResult(purchase, showDialog, billingResult);

                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                } else if (showDialog) {
                    // A purchase that is no longer PURCHASED only has its dialog hidden.
                    InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                }
            }
        }
    }


    /**
     * Google后台通知
     *
     * @param profileId                 订单 profileId
     * @param googleOrderId             Google订单id
     * @param obfuscatedIdPurchaseToken 购买 token
     * @param outerCallback             回调
     */
    public void notifyGoogle(final String profileId, final String googleOrderId, final String obfuscatedIdPurchaseToken, final GyooApiCallback outerCallback, boolean showErrorDialog) {
        // Forwards the backend notification result unchanged to outerCallback, on both success and
        // failure, when outerCallback is set.
        PayNetwork.newworkWithNotifyGoogle(new GyooApiCallback() {

            @Override
            public void EyuApiFailCallBack(Error error) {
                Log.e(SdkConstants.logTag, error.toString());

                JSONObject object = new JSONObject();
                int reCode = 0;
                try {
                    // The failure message is parsed as JSON with a "result" field. The failure is
                    // forwarded whether or not parsing succeeds.
                    object = new JSONObject(error.getMessage());
                    reCode = object.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (outerCallback != null) {
                    outerCallback.EyuApiFailCallBack(error);
                }

            }

            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                Log.e(SdkConstants.logTag, jsonObject.toString());

                if (outerCallback != null) {
                    outerCallback.EyuApiSuccessCallBack(jsonObject);
                }

            }
        }, profileId, googleOrderId, obfuscatedIdPurchaseToken);

    }

    /**
     * 分析orderId 并返回userID
     *
     * @param orderId 订单Id
     * @return userId，无法分割时返回原值
     */
    public final String parseUserId(String orderId) {
        // Returns the first field of the split account id. For example "u1#499##gem_1#s" gives
        // "u1", "u1#499" gives itself because it has only two fields, and null or empty gives "".
        String userId = orderId;
        if (!TextUtils.isEmpty(orderId)) {
            String[] orderInfos = splitOrderInfo(orderId);
            // More than two fields are required. split drops trailing empty fields, so "u1#499##"
            // yields only two and the string is returned whole.
            if (orderInfos.length > 2) {
                userId = orderInfos[0];
            }
        } else {
            userId = "";
        }
        return userId;
    }

    /**
     * @param productCode 订单附带信息
     * @return 产品类型，s代表订阅，a代表app
     */
    public final String getProductTypeCode(String productCode) {
        // Defaults to "a" for empty input, for ids with two fields or fewer, and when the last
        // field is empty.
        String codeType = "a";// a代表app
        if (!TextUtils.isEmpty(productCode)) {
            String[] orderInfos = splitOrderInfo(productCode);
            if (orderInfos.length > 2) {
                // The last field is read rather than a fixed index. For example "u1#499##gem_1#s"
                // splits into five fields and gives "s".
                String type = orderInfos[orderInfos.length - 1];
                if (!TextUtils.isEmpty(type)) {
                    codeType = type;
                }
            }
        }
        return codeType;
    }

    /**
     * Reads the second field as hundredths. "u1#499##gem_1#a" gives 4.99, and fewer than three
     * fields give 0. A non-numeric field makes Double.parseDouble throw, and the callers shown
     * wrap this call in try blocks.
     */
    public final double parseAmount(String accountId) {
        double amount = 0;
        if (!TextUtils.isEmpty(accountId)) {
            String[] orderInfos = splitOrderInfo(accountId);
            if (orderInfos.length > 2) {
                // BigDecimal shifts the decimal point exactly, so 499 becomes exactly 4.99 before
                // the conversion back to double.
                BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(orderInfos[1])).movePointLeft(2);
                amount = bigDecimal.doubleValue();
            }
        }
        return amount;
    }

    /**
     * Third field of the account id, or "usd" when it is empty or missing. This reverses
     * orderNextBilling, which writes an empty third field for usd.
     */
    public final String getCurrency(String accountId) {
        String currency = "";
        if (!TextUtils.isEmpty(accountId)) {
            String[] orderInfos = splitOrderInfo(accountId);
            if (orderInfos.length > 2) {
                currency = orderInfos[2];
            }
        }
        if (TextUtils.isEmpty(currency))
            currency = "usd";
        return currency;
    }

    //按分隔符优先级分割订单信息
    public final String[] splitOrderInfo(String accountId) {
        // Splits on the first separator that occurs: "EYUMJ-" first, then "E-", else "#". Null or
        // empty input gives an empty array. Because String.split drops trailing empty strings, the
        // length counts only up to the last non-empty field.
        String[] orderInfos = new String[0];
        if (!TextUtils.isEmpty(accountId)) {
            if (accountId.contains("EYUMJ-")) {
                orderInfos = accountId.split("EYUMJ-");
            } else if (accountId.contains("E-")) {
                orderInfos = accountId.split("E-");
            } else {
                orderInfos = accountId.split("#");
            }
        }
        return orderInfos;
    }

    /**
     * Final step after the store has consumed or acknowledged the purchase. On OK it notifies the
     * game when the order is current, reports revenue and deletes the order's records; on failure
     * it notifies the game when current and sends an error event.
     */
    public final void handlePurchaseResult(Purchase purchase, boolean showDialog, BillingResult billingResult) {
        if (null != purchase.getAccountIdentifiers()) {
            String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            Log.i(SdkConstants.logTag, "handlePurchaseResponse" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if (showDialog) {
                        // The dialog is hidden 1000 ms later, and only when the caller asked for
                        // it.
                        InviteDialogManager.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                            }
                        }, 1000);

                    }
                    //商品消耗成功
                    Log.i(SdkConstants.logTag, "商品购买成功,下发道具");
                    GameLog.showLogI("onConsumeResponse 商品购买成功,下发道具======" + purchase.toString());
                    // Only the order the game is waiting on triggers the success callback. Orders
                    // finished by the scans are reported but do not notify the game.
                    if (null != callback && !TextUtils.isEmpty(currentProfileId) && currentProfileId.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                        try {
                            // The success JSON is built from the message of the Error that
                            // ErrorUtil returns.
                            callback.EyuApiSuccessCallBack(new JSONObject(ErrorUtil.getErrorJson(ErrorCodes.successCode, "success", "").getMessage()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The amount comes from the account id, so an id without fields reports 0.
                        double amount = parseAmount(accountId);
                        String prodId = purchase.getProducts().get(0);
                        GameLog.showLogI("itemId:" + prodId);
                        // Item name from the pay item, or empty without one.
                        String itemName = null != GameConfig.payItem ? GameConfig.payItem.item_name : "";
                        // The purchase's profile id is passed as the order id and the store order
                        // id as the channel order id.
                        handleReport(accountId, profileId, purchase.getOrderId(), prodId, itemName, amount);

                    } catch (Exception e) {
                        Log.i(SdkConstants.logTag, e.toString());
                    }

                    try {
                        //删除已经完成的订单 防止重复处理
                        DbHelper.getSqlManager(Utils.getApp()).deleteGGorder(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        DbHelper.getSqlManager(Utils.getApp()).deleteGGErrorOrder(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    // On failure the records are kept, so a later scan can retry the order.
                    if (showDialog) {
                        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                    }
                    if (null != callback && !TextUtils.isEmpty(currentProfileId) && currentProfileId.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId()))
                        callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeVersion, "onConsumeResponse error :" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage(), ""));

                    // The error event carries the store order id, profile id, method name and
                    // store code. The user id comes from the account id.
                    NetworkReporter.networkWithEventError(Utils.getApp(), GyooReportEventName.EYU_CONSUME_PURCHASE,
                            buildReportJson(purchase.getOrderId(),
                                    purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                                    accountId, "onConsumeResponse",
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage()),
                            parseUserId(accountId));

                    break;
            }
        }

    }

    /**
     * Stores prodId to newOrderId in order_spfile first, which the subscription scan uses to avoid
     * duplicates. Revenue events and the server pay report follow only when the fourth account id
     * field is "1", and the FacebookReport event is sent on its own when cachedParams has the key.
     */
    public void handleReport(String accountId, String newOrderId, String channelOrderId, String prodId, String itemName, double amount) {
        try {
            //spfile中存入订单id
            SPUtils spInstancePreference = SPUtils.getInstance("order_spfile");
            spInstancePreference.put(prodId, newOrderId);
            Map<String, Object> formReportParam = new HashMap<>();
            String[] splitOrderInfo = splitOrderInfo(accountId);
            // For example, "u1#499##1#a" has "1" as its fourth field and is reported with user
            // "u1", revenue 4.99 and currency "usd". Ids with four fields or fewer skip this
            // block.
            if (splitOrderInfo.length > 3 && "1".equals(splitOrderInfo[3])) {
                formReportParam.put("user_id", splitOrderInfo[0]);
                formReportParam.put("af_revenue", amount);
                formReportParam.put("af_currency", getCurrency(accountId));
                formReportParam.put("af_content", buildReportJson(channelOrderId, newOrderId, parseUserId(accountId), "", 0, itemName));
                AnalyticsReporter.getInstance().report(Utils.getApp(), GyooReportEventName.EYU_PURCHASE, formReportParam);
                // A config lookup by amount may return an extra event id. That event repeats the
                // base parameters with af_price in place of af_revenue.
                String channelPayEventId = AssetConfigLoader.getReportPrice(Utils.getApp(), amount);
                if (!TextUtils.isEmpty(channelPayEventId)) {
                    Map<String, Object> formReportParamPrice = new HashMap<>();
                    formReportParamPrice.putAll(formReportParam);
                    formReportParamPrice.remove("af_revenue");
                    formReportParamPrice.put("af_price", amount);
                    AnalyticsReporter.getInstance().report(Utils.getApp(), channelPayEventId, formReportParamPrice);
                }
                PayNetwork.networkReportPay(newOrderId);
            }
        } catch (Exception e) {
            Log.i(SdkConstants.logTag, e.toString());
        }
        //facebook  sdk event report ;
        try {
            // Runs independently of the block above, so this event can be sent even when the
            // fourth-field check failed.
            if (null != GameConfig.cachedParams && GameConfig.cachedParams.containsKey("fb_mobile_purchase")) {
                Bundle bundle = new Bundle();
                bundle.putDouble("fb_price", amount);
                bundle.putString("fb_currency", getCurrency(accountId));
                bundle.putString("fb_content", buildReportJson(channelOrderId, newOrderId, parseUserId(accountId), "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + buildReportJson(channelOrderId, newOrderId, parseUserId(accountId), "", 0, itemName));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + getCurrency(accountId));
                GameLog.showLogI("EVENT_PARAM_CONTENT:" + amount);

                FacebookReport.getInstance().sdkReport(GameConfig.cachedParams.get("fb_mobile_purchase"), amount, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON string used for error events and for report content. userId goes through
     * parseUserId again, and a null or empty errorMsg becomes "". Report content reuses the
     * errorMsg field to carry the item name.
     */
    public final String buildReportJson(String googleOrderId, String orderId, String userId, String method, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("google_order_id", googleOrderId);
            params.put("order_id", orderId);
            params.put("user_id", parseUserId(userId));
            params.put("method", method);
            params.put("errorCode", errorCode);
            params.put("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 查询商品信息，匹配后向服务器请求下单；不支持 ProductDetails 时走旧的 SKU 接口
     */
    public void querySkuDetailsAsync(final Activity activity, final String itemId, final String strType, final GyooCpOrderInfo orderInfo, final GyooApiCallback cpCallback) {
        // When not connected, the dialog is hidden and the game gets the localized connect-failed
        // message. No query is sent.
        if (!isReady()) {
            Log.i(SdkConstants.logTag, "querySkuDetailsAsync !billingClient.isReady()");
            //关闭窗口
            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
            cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), ""));
            return;
        }
        Log.i(SdkConstants.logTag, "querySkuDetailsAsync query=" + itemId + " is=" + strType);
        //检测是否支持 ProductDetails

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            // 兼容旧接口
            Log.i(SdkConstants.logTag, "querySkuDetailsAsync isFeatureSupported" + billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode());
            // Clients without ProductDetails support use the older SKU query, which ends in the
            // same requestOrderInfo call.
            querySkuAsync(activity, itemId, strType, orderInfo, cpCallback);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // The product type must match how the item was published, or the query returns no details.
        if ("subscription".equals(strType)) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(itemId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
        } else {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(itemId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList);

        billingClient.queryProductDetailsAsync(
                params.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {

                        // Process the result
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(SdkConstants.logTag, "onSkuDetailsResponse:" + "responseCode：" + "=====" + responseCode + "==========" + debugMessage);
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                Log.i(SdkConstants.logTag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                // Always 1 here, because exactly one product is requested.
                                int unfetchedSkuList = productList.size();

                                // An empty result usually means the product id is not published
                                // for this type. An error event is sent, the dialog hidden, and
                                // the game told only when isPayErrorReturn allows it.
                                if (skuDetailsList.size() == 0) {
                                    Log.i(SdkConstants.logTag, "onSkuDetailsResponse: "
                                            + "Expected "
                                            + unfetchedSkuList
                                            + ", Found null SkuDetails. "
                                            + "Check to see if the SKUs you requested are correctly published "
                                            + "in the Google Play Console.");
                                    NetworkReporter.networkWithEventError(activity, GyooReportEventName.EYU_CHECKSKU_PURCHASE, ErrorUtil.getErrorJson(ErrorCodes.errorCodeInit, "查询不到sku", "请检查谷歌商店商品项配置").getMessage());
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                    if (AssetConfigLoader.isPayErrorReturn(GyooGameSDKApi.gameActivity) && cpCallback != null) {
                                        cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeDevice,
                                                String.format("onSkuDetailsResponse: %s", "查询不到sku"), ""));
                                    }
                                } else {
                                    // The map is only used for the found-count log below.
                                    Map<String, ProductDetails> skuDetailsListMap = new HashMap<>();
                                    for (ProductDetails skuDetails : skuDetailsList) {
                                        skuDetailsListMap.put(skuDetails.getProductId(), skuDetails);
                                        String prodId = skuDetails.getProductId();
                                        Log.i(SdkConstants.logTag, "获取到的商品ID=====" + prodId);
                                        GameLog.showLogI("skuDetails=====" + skuDetails.toString());
                                        // Only details whose product id equals itemId go on to
                                        // request an order from the server. Any other returned
                                        // product hides the dialog.
                                        if (!TextUtils.isEmpty(itemId) && itemId.equals(prodId)) {
                                            //用来校验查询到的商品是否为我们需要的
                                            //向自己的服务器请求订单数据
                                            PayNetwork.requestOrderInfo(activity, cpCallback, SdkConstants.googleChannel, skuDetails, orderInfo);
                                        } else {
                                            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                        }
                                    }
                                    if (skuDetailsListMap.size() == unfetchedSkuList) {
                                        Log.i(SdkConstants.logTag, "onSkuDetailsResponse: Found " + skuDetailsListMap.size() + " SkuDetails");
                                    }
                                }
                                break;
                            default:
                                // Any non-OK code hides the dialog, sends an error event and fails
                                // the callback with the store code appended.
                                InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                NetworkReporter.networkWithEventError(activity, GyooReportEventName.EYU_ERRORSKU_PURCHASE, ErrorUtil.getErrorJson(ErrorCodes.errorCodeInit, "error onSkuDetailsResponse : " + responseCode + " " + debugMessage, "请求sku异常").getMessage());
                                if (null != cpCallback)
                                    cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                                Log.i(SdkConstants.logTag, "查询错误 " + "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });
    }


    /**
     * SKU弃用接口
     *
     * @param activity   the activity to use.
     * @param itemId     商品id
     * @param strType    商品类型
     * @param orderInfo  CP订单信息
     * @param cpCallback 回调
     */
    public void querySkuAsync(final Activity activity, final String itemId, final String strType, final GyooCpOrderInfo orderInfo, final GyooApiCallback cpCallback) {
        // Same flow as querySkuDetailsAsync but with SkuDetails, which then lead to the SkuDetails
        // overload of orderNextBilling. It assumes the caller already checked isReady().
        Log.i(SdkConstants.logTag, "querySkuDetailsAsync query=" + itemId + " is=" + strType);
        List<String> skuList = new ArrayList<String>();
        skuList.add(itemId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if ("subscription".equals(strType)) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        } else {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null result only hides the dialog. The game callback is not called.
                        if (null == billingResult) {
                            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                            Log.i(SdkConstants.logTag, "onSkuDetailsResponse: null BillingResult");
                            return;
                        }
                        // Process the result
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(SdkConstants.logTag, "onSkuDetailsResponse:" + "responseCode：" + "=====" + responseCode + "==========" + debugMessage);
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                Log.i(SdkConstants.logTag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                // Null and empty lists are handled alike: error event, hidden
                                // dialog, and a callback only when isPayErrorReturn allows it.
                                if (null == skuDetailsList || skuDetailsList.size() == 0) {
                                    Log.i(SdkConstants.logTag, "onSkuDetailsResponse: "
                                            + "Expected "
                                            + skuList.size()
                                            + ", Found null SkuDetails. "
                                            + "Check to see if the SKUs you requested are correctly published "
                                            + "in the Google Play Console.");
                                    NetworkReporter.networkWithEventError(activity, GyooReportEventName.EYU_CHECKSKU_PURCHASE, ErrorUtil.getErrorJson(ErrorCodes.errorCodeInit, "查询不到sku", "请检查谷歌商店商品项配置").getMessage());
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                    if (AssetConfigLoader.isPayErrorReturn(GyooGameSDKApi.gameActivity) && cpCallback != null) {
                                        cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeDevice,
                                                String.format("onSkuDetailsResponse: %s", "查询不到sku"), ""));
                                    }
                                } else {
                                    Map<String, SkuDetails> skuDetailsListMap = new HashMap<>();
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        skuDetailsListMap.put(skuDetails.getSku(), skuDetails);
                                        String prodId = skuDetails.getSku();
                                        Log.i(SdkConstants.logTag, "获取到的商品ID=====" + prodId);
                                        // Matching is done by SKU string, with the same rule as
                                        // the ProductDetails path.
                                        if (!TextUtils.isEmpty(itemId) && itemId.equals(prodId)) {
                                            //用来校验查询到的商品是否为我们需要的
                                            //向自己的服务器请求订单数据
                                            PayNetwork.requestOrderInfo(activity, cpCallback, SdkConstants.googleChannel, skuDetails, orderInfo);
                                        } else {
                                            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                        }
                                    }
                                    if (skuDetailsListMap.size() == skuList.size()) {
                                        Log.i(SdkConstants.logTag, "onSkuDetailsResponse: Found " + skuDetailsListMap.size() + " SkuDetails");
                                    }
                                }
                                break;
                            default:
                                // Same failure handling as the ProductDetails query.
                                InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                NetworkReporter.networkWithEventError(activity, GyooReportEventName.EYU_ERRORSKU_PURCHASE, ErrorUtil.getErrorJson(ErrorCodes.errorCodeInit, "error onSkuDetailsResponse : " + responseCode + " " + debugMessage, "请求sku异常").getMessage());
                                if (null != cpCallback) {
                                    cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                                }
                                Log.i(SdkConstants.logTag, "查询错误 " + "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });
    }

    /**
     * Returns prices for a list of product ids. payMode 1 queries every id as a subscription,
     * anything else as in-app. The success JSON maps the value from skuTypes for each product to
     * that product's JSON string; products with no skuTypes entry are left out.
     */
    public void querySkuListPrice(final Activity activity, List skuList, final int payMode, final Map<String, String> skuTypes, final GyooApiCallback cpCallback) {
        if (!isReady()) {
            Log.i(SdkConstants.logTag, "querySkuListPrice !billingClient.isReady()");
            cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), ""));
            return;
        }
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            //不支持 ProductDetails，继续走旧接口
            querySkusPrice(activity, skuList, payMode, skuTypes, cpCallback);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();


        // The list is raw, so each element is cast to String.
        for (int j = 0; j < skuList.size(); j++) {
            String prodId = (String) skuList.get(j);
            if (1 == payMode) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(prodId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
            } else {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(prodId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            }
        }
        Log.i(SdkConstants.logTag, "querySkuListPrice " + "onSkuDetailsResponse:" + "size：" + "=====" + skuList.size());

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList);
        billingClient.queryProductDetailsAsync(
                params.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        // Collects every priced product. It is passed to the callback even when it
                        // is empty.
                        JSONObject jsonAll = new JSONObject();

                        // Process the result
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(SdkConstants.logTag, "querySkuListPrice onSkuDetailsResponse:" + "responseCode：" + "=====" + responseCode + "==========" + debugMessage);
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                Log.i(SdkConstants.logTag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                try {
                                    for (ProductDetails skuDetails : skuDetailsList) {

                                        String prodId = skuDetails.getProductId();
                                        if (!TextUtils.isEmpty(prodId)) {
                                            JSONObject skuDetailOjb = new JSONObject();
                                            // 单个商品出错时跳过，继续处理其余商品
                                            try {
                                                // Subscription prices come from the first offer's
                                                // first pricing phase. In-app prices come from the
                                                // one-time offer details.
                                                if (payMode == 1) {
                                                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
                                                    if (offerDetails != null && offerDetails.size() > 0) {
                                                        ProductDetails.SubscriptionOfferDetails offerDetailOne = offerDetails.get(0);
                                                        if (offerDetailOne != null) {
                                                            ProductDetails.PricingPhases pricingPhases = offerDetailOne.getPricingPhases();
                                                            // Products with no offers or no phases are skipped
                                                            // silently.
                                                            if (pricingPhases.getPricingPhaseList().size() > 0) {
                                                                ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                                                                if (pricingPhase != null) {
                                                                    skuDetailOjb.put("productId", prodId);
                                                                    skuDetailOjb.put("type", "subs");
                                                                    skuDetailOjb.put("price_currency_code", pricingPhase.getPriceCurrencyCode());
                                                                    // Micros are the price times one million, so 4.99 is
                                                                    // 4990000.
                                                                    skuDetailOjb.put("price_amount_micros", pricingPhase.getPriceAmountMicros());
                                                                    skuDetailOjb.put("price", pricingPhase.getFormattedPrice());
                                                                    skuDetailOjb.put("title", skuDetails.getTitle());
                                                                    skuDetailOjb.put("description", skuDetails.getDescription());
                                                                    skuDetailOjb.put("name", skuDetails.getName());
                                                                    skuDetailOjb.put("skuDetailsToken", skuDetails.getName());
                                                                    skuDetailOjb.put("status", 0);
                                                                    String skuKey = skuTypes.get(prodId);
                                                                    if (!TextUtils.isEmpty(skuKey)) {
                                                                        // Stored as a JSON string, not a nested object,
                                                                        // under the game's key for the product.
                                                                        jsonAll.put(skuKey, skuDetailOjb.toString());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // In-app products without one-time offer details are
                                                    // skipped.
                                                    if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                                                        skuDetailOjb.put("productId", prodId);
                                                        skuDetailOjb.put("type", "inapp");
                                                        skuDetailOjb.put("price_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                                        skuDetailOjb.put("price_amount_micros", skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                        skuDetailOjb.put("price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                                        skuDetailOjb.put("title", skuDetails.getTitle());
                                                        skuDetailOjb.put("description", skuDetails.getDescription());
                                                        skuDetailOjb.put("name", skuDetails.getName());
                                                        skuDetailOjb.put("skuDetailsToken", skuDetails.getName());
                                                        skuDetailOjb.put("status", 0);
                                                        String skuKey = skuTypes.get(prodId);
                                                        if (!TextUtils.isEmpty(skuKey)) {
                                                            jsonAll.put(skuKey, skuDetailOjb.toString());
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The OK branch always reports success, even when no product
                                // matched; a per-product error only drops that product.
                                if (null != cpCallback) {
                                    cpCallback.EyuApiSuccessCallBack(jsonAll);
                                }
                                break;
                            default:
                                if (null != cpCallback) {
                                    cpCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                                }
                                Log.i(SdkConstants.logTag, "querySkuListPrice onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });
    }

    /**
     * Older-client counterpart of querySkuListPrice. Each value is the store's original JSON for
     * the SKU, not a rebuilt object. itemType 1 queries subscriptions.
     */
    public void querySkusPrice(final Activity activity, List skuList, final int itemType, final Map<String, String> skuTypes, final GyooApiCallback callback) {
        // Starts the query.
        List<String> skuDetailsList = new ArrayList<>();
        // Copies the raw list into a typed list for the params builder.
        skuDetailsList.addAll(skuList);
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        skuParams.setSkusList(skuDetailsList);
        if (1 == itemType) {
            skuParams.setType(BillingClient.SkuType.SUBS);
        } else {
            skuParams.setType(BillingClient.SkuType.INAPP);
        }
        billingClient.querySkuDetailsAsync(skuParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(SdkConstants.logTag, "querySkuListPrice onSkuDetailsResponse:" + "responseCode：" + "=====" + responseCode + "==========" + debugMessage);
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                Log.i(SdkConstants.logTag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                JSONObject arrayObject = new JSONObject();
                                // A null or empty list still reaches the success callback with an
                                // empty object.
                                if (null != skuDetailsList && skuDetailsList.size() != 0) {
                                    try {
                                        for (SkuDetails skuDetails : skuDetailsList) {

                                            String prodId = skuDetails.getSku();
                                            String skuKey = skuTypes.get(prodId);
                                            if (!TextUtils.isEmpty(skuKey)) {
                                                arrayObject.put(skuKey, skuDetails.getOriginalJson());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (null != callback) {
                                    callback.EyuApiSuccessCallBack(arrayObject);
                                }
                                break;
                            default:
                                if (null != callback) {
                                    callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed") + " error:  onSkuDetailsResponse " + responseCode + " " + debugMessage, ""));
                                }
                                Log.i(SdkConstants.logTag, "querySkuListPrice onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });
    }

    /**
     * Checks for unfinished purchases of this product type before paying. ChannelCallback
     * receives the outcome.
     */
    public void requestPurchases(Activity activity, String spuId, String productType, ApiResponse response, GyooCpOrderInfo orderInfo, GyooApiCallback cpCallback) {
        // ChannelCallback receives the pre-pay check outcome, along with the response, activity,
        // callback and order info needed to carry on.
        queryPurchases(spuId, productType, new ChannelCallback(this, response, activity, cpCallback, orderInfo));
    }

    /**
     * 支付前查询是否存在未处理完的订单
     * 1，已确认的同一订阅商品则提示已订阅；
     * 2，存在同一商品的已支付订单则重新处理该订单；
     * 3，其余已支付订单在后台继续处理
     * 没有可处理的订单或超时（3秒）时回调失败
     *
     * @param spuId           商品id
     * @param productType     类型
     * @param outUseGCallback 回调
     */
    public void queryPurchases(final String spuId, final String productType, final GyooApiCallback outUseGCallback) {
        // Not connected counts as nothing found, so the fail callback runs at once.
        if (!isReady()) {
            outUseGCallback.EyuApiFailCallBack(new Error());
            Log.i(SdkConstants.logTag, "queryPurchases start,billingClient not Ready");
            return;
        }
        // One-element array, so the timeout task and the response listener can share a flag from
        // inside anonymous classes.
        final boolean[] timeout = {false};

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(SdkConstants.logTag, "谷歌接口 queryPurchasesAsync 请求超时");
                timeout[0] = true;
                outUseGCallback.EyuApiFailCallBack(new Error());
            }
        };
        // If the store has not answered within 3000 ms, the task sets the flag and fails the
        // callback. A response arriving later returns early, so the callback is not decided twice
        // by the response.
        InviteDialogManager.getInstance().postDelayed(runnable, 3000);
        Log.i(SdkConstants.logTag, "enablePay,queryPurchases start");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("subscription".equals(productType) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(
                params,
                new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {

                        if (timeout[0] == true) {
                            Log.i(SdkConstants.logTag, "runnable 已经处理回调");
                            return;
                        }
                        Log.i(SdkConstants.logTag, "查询到历史订单");
                        // The timer is cancelled when the response arrives first.
                        if (InviteDialogManager.getInstance().handler != null) {
                            InviteDialogManager.getInstance().handler.removeCallbacks(runnable);
                        }
                        //是否存在没处理完的支付
                        boolean nohandleOrder = false;
                        Log.i(SdkConstants.logTag, " 是否存在没处理完的支付start " + false);
                        if (purchasesList != null) {


                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase mPurchase = purchasesList.get(i);
                                Log.i(SdkConstants.logTag, "get purchasesList start");
                                // Purchases without a profile id are ignored and do not count as
                                // handled.
                                if (null != mPurchase.getAccountIdentifiers() && !TextUtils.isEmpty(mPurchase.getAccountIdentifiers().getObfuscatedProfileId())) {

                                    String subsId;
                                    // An acknowledged subscription to the same product counts as
                                    // handled: the dialog closes and a toast says it is already
                                    // subscribed, so no new payment starts.
                                    if ("subscription".equals(productType) && mPurchase.isAcknowledged()
                                            && !TextUtils.isEmpty(subsId = mPurchase.getProducts().get(0)) && subsId.equals(spuId)) {
                                        //已订阅该商品，提示用户
                                        InviteDialogManager.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                                                Context context = GyooGameSDKApi.gameActivity;
                                                GyooUtil.toast(context, context.getString(ResourceUtil.getStringId(context, ResourceNames.RES_PREFIX + "has_subs")), true);
                                            }
                                        }, 200);
                                    } else {
                                        // Non-PURCHASED entries are skipped without counting.
                                        if (Purchase.PurchaseState.PURCHASED != mPurchase.getPurchaseState()) {
                                            continue;
                                        }
                                        String queryId = mPurchase.getAccountIdentifiers().getObfuscatedProfileId();
                                        String query_itemId = mPurchase.getProducts().get(0);
                                        Log.i(SdkConstants.logTag, " query_itemId:" + query_itemId);
                                        Log.i(SdkConstants.logTag, " purchase:" + mPurchase.toString());
                                        Log.i(SdkConstants.logTag, " productType:" + productType);
                                        // Paid orders for other products are processed in the
                                        // background with the same error-order timing rule as the
                                        // scan. The continue skips the handled flag, so they never
                                        // block the new payment.
                                        if (!query_itemId.equals(spuId)) {
                                            if (pendingProfileIds.containsKey(queryId)) {
                                                // 正在处理
                                                continue;
                                            }
                                            GameLog.showLogI("onTraderMap: not containsKey" + queryId);
                                            try {
                                                ErrorOrder ggErrorOrder = DbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(queryId);
                                                if (null != ggErrorOrder) {
                                                    if (!DateUtil.fivemin(DateUtil.getNow(), DateUtil.strLongToDate(ggErrorOrder.errorTime))) {
                                                        processPurchase(mPurchase, false, ggErrorOrder.count, false);
                                                    }
                                                } else {
                                                    processPurchase(mPurchase, true, 2, false);
                                                }
                                            } catch (Exception e) {
                                                Log.i(SdkConstants.logTag, e.toString());
                                            }
                                            continue;
                                        }
                                        // A same-product order already in flight is skipped
                                        // without counting as handled.
                                        if (pendingProfileIds.containsKey(queryId)) {
                                            continue;
                                        }
                                        // Retries the paid same-product order in place of a new
                                        // payment. It takes over currentProfileId and callback so
                                        // the game hears the result, and runs with maybeHasRepeat
                                        // true so the dialog closes when it ends.
                                        InviteDialogManager.getInstance().payEnabled = true;
                                        GameLog.showLogI("have a same productId : reTry" + queryId);
                                        // 同一商品存在已支付订单，重新处理该订单
                                        currentProfileId = queryId;
                                        callback = GyooGameSDKApi.mPayCallBack;
                                        InviteDialogManager.getInstance().showEyuDialog(GyooGameSDKApi.gameActivity, GyooGameSDKApi.gameActivity.getString(ResourceUtil.getStringId(GyooGameSDKApi.gameActivity, ResourceNames.RES_PREFIX + "repay_last")));
                                        try {
                                            // Unlike other products, this retry ignores the error
                                            // time. A stored row only changes the path to
                                            // pay-check first with its count.
                                            ErrorOrder ggErrorOrder = DbHelper.getSqlManager(Utils.getApp()).getGGErrorOrder(queryId);
                                            if (null != ggErrorOrder) {
                                                processPurchase(mPurchase, false, ggErrorOrder.count, true);
                                            } else {
                                                processPurchase(mPurchase, true, 2, true);
                                            }
                                        } catch (Exception e) {
                                            Log.i(SdkConstants.logTag, e.toString());
                                            // A database exception fails the callback here. The
                                            // flag below is still set, so the callback is not
                                            // failed again after the loop.
                                            outUseGCallback.EyuApiFailCallBack(new Error());
                                        }
                                    }
                                    nohandleOrder = true;
                                }
                            }
                        }
                        Log.i(SdkConstants.logTag, "是否存在没处理完的支付end " + nohandleOrder);
                        // No same-product order handled, so the fail callback runs, as for a
                        // missing client or a timeout.
                        if (nohandleOrder == false) {
                            outUseGCallback.EyuApiFailCallBack(new Error());
                        }
                    }

                }
        );

    }
}
