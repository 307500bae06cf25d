/*
 * Runs consumable in-app purchases through the HMS IAP client, and separately fetches product
 * details into a JSON object keyed by the caller's own ids. goPay stores the order, pay type, SDK
 * order id, pay info and callback on the shared instance, then isEnvReady either continues to
 * requestChannelPay or opens the account login screen under request code 4006. requestChannelPay
 * saves a local order row and opens the payment screen under request code 4005. The host activity
 * must pass both results to onActivityResult. Each purchase path ends in onOrderSuccess,
 * onOrderCancel or onOrderFailed, which hide the pay dialog and notify the stored callback; cancel
 * and failure also report the order and delete its local row.
 */
package com.brisaria.gamesdk.hmsiap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.callback.GyooBaseCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.brisaria.gamesdk.entity.PayItem;
import com.brisaria.gamesdk.response.OrderInfoResponse;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.db.OrderInfoDbHelper;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.order.OrderInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one purchase at a time: a second goPay call overwrites the fields that
 * pending listeners and onActivityResult read later.
 */
public class HmsPayHelper {

    /**
     * Log tag returned by getTag and used for every log line this class writes.
     */
    public static String TAG = "HmsIabHelper";
    /**
     * Created lazily by getInstance; all purchase state lives on this single object.
     */
    public static HmsPayHelper instance;
    /**
     * The order, pay type, SDK order id and pay info are written only by goPay and read by
     * requestChannelPay and the onActivityResult branches.
     */
    public PayItem order;
    public int payType;
    public String sdkOrderId;
    public OrderInfoResponse payInfo;

    /**
     * Receives the final success or failure of the current purchase; every use is guarded by a
     * null check.
     */
    public GyooApiCallback callback;

    /**
     * Double-checked locking, so only the first caller that finds the field null builds the
     * instance while other threads wait on the class lock.
     */
    public static HmsPayHelper getInstance() {

        if (null == instance) {
            synchronized (HmsPayHelper.class) {
                if (null == instance)
                    instance = new HmsPayHelper();
            }
        }
        return instance;
    }

    //获取商品信息
    public void getProductDetails(final Activity activity, List<String> productIdList, int priceType, final Map<String, String> idMap, final GyooApiCallback callback) {

        // An empty or null list fails at once through the callback, without any call to the IAP
        // client.
        if (productIdList == null || productIdList.size() <= 0) {
            callback.EyuApiFailCallBack(new Error("商品列表为空"));
            return;
        }


        ProductInfoReq req = new ProductInfoReq();

        // The caller's price type selects which kind of product HMS returns; the success handler
        // below then keeps only type 0 (consumables in HMS IAP).
        req.setPriceType(priceType);

        req.setProductIds(productIdList);

        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);

        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {

                // Obtain the result.
                List<ProductInfo> productList = result.getProductInfoList();

                // Maps each caller key to a JSON string, not a nested object: with idMap
                // {"gem_100" -> "sku1"}, the result is {"sku1":
                // "{\"productId\":\"gem_100\",...}"}.
                JSONObject skusDetails = new JSONObject();
                for (int i = 0; i < productList.size(); i++) {

                    GameLog.showLogI(getTag(), "getProductDetails:" + i);

                    JSONObject productInfo = new JSONObject();

                    ProductInfo product = productList.get(i);


                    // A JSON error on one product skips only that product; the loop goes on and
                    // the partial map is still delivered.
                    try {
                        if (product != null) {

                            // Products of any other price type are left out of the result, even
                            // when they were requested.
                            if (product.getPriceType() == 0) {
                                String productId = product.getProductId();
                                productInfo.put("productId", productId);
                                productInfo.put("type", "inapp");
                                productInfo.put("price_currency_code", product.getCurrency());
                                productInfo.put("price_amount_micros", product.getMicrosPrice());
                                productInfo.put("price", product.getPrice());
                                productInfo.put("title", product.getProductName());
                                productInfo.put("description", product.getProductDesc());
                                productInfo.put("name", product.getProductName());
                                // The token field repeats the product id so that consumers
                                // expecting a token key find a value.
                                productInfo.put("skuDetailsToken", product.getProductId());
                                productInfo.put("status", product.getStatus());


                                // idMap translates HMS product ids back to the caller's keys;
                                // products with no mapping or an empty key are dropped.
                                String skuKey = idMap.get(productId);

                                if (!TextUtils.isEmpty(skuKey)) {

                                    skusDetails.put(skuKey, productInfo.toString());
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Success is delivered straight from the listener, while both failure paths below
                // post to the UI thread through runOnUiThread.
                if (callback != null) {
                    GameLog.showLogI(getTag(), "EyuApiSuccessCallBack:" + skusDetails.toString());
                    callback.EyuApiSuccessCallBack(skusDetails);
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // API errors pass the HMS status code through as the error code; any other
                // exception uses errorCodeSubId with the localized "pay_not_suport" text.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    // Obtain the result code, which can be used for fault locating.
                    int returnCode = apiException.getStatusCode();

                    // Final copies are needed so that the anonymous Runnable can capture the
                    // status code and the exception.
                    final int statusCode = returnCode;

                    final IapApiException e1 = apiException;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(statusCode, " error:  onSkuDetailsResponse " + statusCode + " " + e1.getMessage(), ""));
                        }
                    });

                } else {

                    // Other external errors.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null)
                                callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeSubId, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "pay_not_suport")
                                        + " error:  onSkuDetailsResponse " + e.toString(), ""));
                        }
                    });

                }
            }
        });


    }

    /**
     * Only stores the purchase context and starts the environment check; the purchase itself is
     * launched later, either from isEnvReady's success or after login in onActivityResult.
     */
    public void goPay(final Activity activity, PayItem order, int payType, String orderId, OrderInfoResponse payInfo, GyooApiCallback callback) {

        this.sdkOrderId = orderId;
        this.payType = payType;
        this.order = order;
        this.callback = callback;
        this.payInfo = payInfo;

        isEnvReady(activity);

    }

    public void isEnvReady(final Activity activity) {

        // Checks that the account and region can pay before any local order row is written, so
        // failures here have no row to delete yet.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady(true);

        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                String carrierId = result.getCarrierId();

                // The carrier id is read but has no effect; any successful check goes straight to
                // creating the purchase intent.
                requestChannelPay(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();

                    // Only the not-logged-in status can recover, by opening the login UI; every
                    // other status fails the order at step 2.
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        // The user is not logged in to your app using the HUAWEI ID.
                        // Call the startResolutionForResult method to bring up the login page.
                        if (status.hasResolution()) {
                            try {
                                // The result returns through onActivityResult under 4006, which
                                // resumes requestChannelPay on success.
                                status.startResolutionForResult(activity, 4006);
                            } catch (IntentSender.SendIntentException exp) {
                                // Failures before the payment screen opens are reported as step 2
                                // with errorCodeSdkVersion, matching the other isEnvReady and
                                // requestChannelPay failures.
                                onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag,
                                        ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag, "login error:" + status.getStatusCode() + "  Msg" + e.getMessage())
                                        , SdkConstants.payChannelErrorTag);

                            }
                        } else {

                            onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag,
                                    ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement:" + status)
                                    , SdkConstants.payChannelErrorTag);
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {

                        onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag,
                                ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement:" + status)
                                , SdkConstants.payChannelErrorTag);
                    } else {
                        onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag,
                                ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag, "The service location of the HUAWEI ID is not in the country or region where Huawei IAP supports settlement status:" + status.getStatusCode())
                                , SdkConstants.payChannelErrorTag);

                    }
                } else {

                    onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag,
                            ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeSubId, SdkConstants.payChannelErrorTag, e.getMessage())
                            , SdkConstants.payChannelErrorTag);
                }
            }
        });
    }


    /**
     * Handles only the login result (4006) and the payment result (4005); other request codes are
     * ignored, so the host can forward every result here.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {


        if (requestCode == 4006) {

            if (data != null) {
                // A response code of 0 means login succeeded, so the flow resumes at
                // requestChannelPay; any other code fails the order with errorCodeExt1.
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                if (returnCode != 0) {
                    onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag,
                            ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag, "login error:login cancel or failed:" + returnCode)
                            , SdkConstants.payChannelErrorTag);
                } else {
                    requestChannelPay(activity);
                }
            } else {
                // A missing login Intent is handled the same way as a failed login.
                onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag,
                        ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag, "login error:login data null")
                        , SdkConstants.payChannelErrorTag);
            }
        } else if (requestCode == 4005) {

            // Determine whether the data in the Intent object is null.
            if (data == null) {
                // No answer from the cashier fails the order like the other intent errors.
                Log.e("onActivityResult", "data is null");
                onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag,
                        ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt1, SdkConstants.payChannelErrorTag, "pay error:pay data null")
                        , SdkConstants.payChannelErrorTag);
                // Stops here because the purchase result cannot be parsed without the Intent.
                return;
            }

            IapClient mClient = Iap.getIapClient(activity);

            // Reads the return code, purchase data JSON and signature that the payment screen put
            // in the Intent.
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);

            GameLog.showLogI("returnCode:" + purchaseResultInfo.getReturnCode());

            // Each return code maps to one outcome: success goes to server notification, owned
            // goes to failure plus a consume check, cancel goes to the cancel path, and all other
            // codes become a step 3 failure.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_SUCCESS:

                    try {

                        String inAppPurchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();


                        // Parsing the purchase JSON can throw; that lands in the catch below as a
                        // step 3 failure before the server is contacted.
                        InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);

                        // The developer payload is the value requestChannelPay set from
                        // payInfo.developerPayload, returned by HMS so the server can match the
                        // payment to its order.
                        final String developPayload = inAppPurchaseData.getDeveloperPayload();



                        // The server is told about the purchase token first; the item is consumed
                        // and success reported only after the server accepts it.
                        HmsConsumeHelper.notifyServer(activity, sdkOrderId, developPayload,
                                inAppPurchaseData.getPurchaseToken(),
                                2, new GyooBaseCallback<String>() {
                                    @Override
                                    public void onFailed(String msg) {

                                        // A rejected server notification is reported as step 4,
                                        // the latest stage, with the payload-callback error tag.
                                        onOrderFailed(activity, sdkOrderId, 4, ErrorCodes.errorCodeDevice, ErrorCodes.errorCodeExt3, SdkConstants.payCallbackErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt3, SdkConstants.payCallbackErrorTag, msg)
                                                , SdkConstants.payCallbackErrorTag);

                                    }

                                    @Override
                                    public void onSuccess(String msg) {

                                        // Consumption uses the user name, report flag, currency
                                        // and amount stored by goPay, so those fields must still
                                        // belong to this purchase.
                                        HmsConsumeHelper.consume(activity, inAppPurchaseDataStr, UserManager.getUserLoginName(), payInfo.notifyReport,
                                                order.currency, order.money);

                                        // Success is reported right after consume is started, not
                                        // after it finishes.
                                        onOrderSuccess();

                                    }
                                });

                    } catch (Exception e) {

                        e.printStackTrace();;
                        // Covers parsing failures of the purchase data, reported as step 3 with
                        // errorCodeExt2.
                        onOrderFailed(activity, sdkOrderId, 3, ErrorCodes.errorCodeTime, ErrorCodes.errorCodeExt2, SdkConstants.payCallbackErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt2, SdkConstants.payCallbackErrorTag, e.getMessage())
                                , SdkConstants.payCallbackErrorTag);
                    }

                    break;
                case OrderStatusCode.ORDER_PRODUCT_OWNED:

                    // The caller is told the purchase failed and the local row is deleted before
                    // checkUnConsume runs.
                    onOrderFailed(activity, sdkOrderId, 3, ErrorCodes.errorCodeTime, ErrorCodes.errorCodeNetwork, SdkConstants.payConsumeErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeNetwork, SdkConstants.payCallbackErrorTag, "ORDER_PRODUCT_OWNED")
                            , SdkConstants.payConsumeErrorTag);

                    HmsConsumeHelper.checkUnConsume(activity, null, 0, null);
                    break;

                case OrderStatusCode.ORDER_STATE_CANCEL:

                    // A user cancel uses the cancel path, which reports a cancel instead of a
                    // failure.
                    onOrderCancel(activity, sdkOrderId);

                    break;

                // These codes fall through to default, so they are handled like any unrecognised
                // code, using the HMS error message as detail.
                case OrderStatusCode.ORDER_STATE_FAILED:
                case OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED:

                default:

                    onOrderFailed(activity, sdkOrderId, 3, ErrorCodes.errorCodeTime, ErrorCodes.errorCodeExt2, SdkConstants.payChannelErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeExt2, SdkConstants.payChannelErrorTag, purchaseResultInfo.getErrMsg())
                            , SdkConstants.payChannelErrorTag);

                    break;
            }

        }
    }

    /**
     * 获取tag
     *
     * @return 结果
     */
    public static String getTag() {
        // Static, so it can be used inside the anonymous listeners without naming the instance.
        return TAG;
    }

    /**
     * Re-enables paying and hides the dialog on the game activity first, then reports the cancel,
     * tells the callback with the localized "pay_cancel" text, and drops the local order row.
     */
    public void onOrderCancel(Activity activity, String sdkOrderId) {
        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
        NetworkReporter.networkWithPayCancel(sdkOrderId);

        if (callback != null)
            callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeExt1, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "pay_cancel"), ""));

        OrderInfoDbHelper.getInstance(activity).delete(sdkOrderId);
    }

    public void onOrderError(Activity activity, String type, String msg) {
        // Sends a separate error event; payWay from onOrderFailed arrives here as the event type.
        NetworkReporter.networkWithEventError(activity, type, msg);
    }

    /**
     * 报错并上传
     *
     * @param activity  当前页面
     * @param sdkId     订单号
     * @param stepIndex 步骤索引
     * @param code      码
     * @param subId     错误码
     * @param type      提示语资源名
     * @param msg       消息
     * @param payWay    错误上报类型
     */
    public void onOrderFailed(Activity activity, String sdkId, int stepIndex, int code, int subId, String type, String msg, String payWay) {
        // Same closing order as a cancel: the dialog first, then the report, the callback, an
        // error event and finally deletion of the local row for sdkId.
        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
        // stepIndex marks how far the flow got: 2 before the payment screen, 3 for its result, 4
        // for server notification; code is reported as text.
        NetworkReporter.networkWithPayFail(sdkId, stepIndex, String.valueOf(code), msg);

        // The user-facing message is looked up from the type resource name, while msg is passed
        // along as detail.
        if (callback != null)
            callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(subId, ErrorCodes.getLocalLangMsg(activity, type), msg));

        onOrderError(activity, payWay, msg);

        OrderInfoDbHelper.getInstance(activity).delete(sdkId);
    }

    /**
     * 支付成功
     */
    public void onOrderSuccess() {
        // Unlike failure, success leaves the local order row in place.
        InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
        if (callback != null)
            try {
                // Builds the success JSON through ErrorUtil and parses its message back into a
                // JSONObject; if that parse throws, the callback is never invoked.
                callback.EyuApiSuccessCallBack(new JSONObject(ErrorUtil.getErrorJson(ErrorCodes.successCode, "success", "").getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Writes the pending order row before asking HMS for a purchase intent, so every later failure
     * can delete it by sdkOrderId.
     */
    public void requestChannelPay(final Activity activity) {

        OrderInfo orderInfo = new OrderInfo();

        // A new row starts with pay state 0 and retry count 0 for the current user and SDK order
        // id.
        orderInfo.setPayState(0)
                .setUserid(UserManager.getUserLoginName())
                .setSdkOrder(sdkOrderId)
                .setRetry(0);

        // The report flag, price and currency are stored with the row so the order can be matched
        // later without the in-memory fields.
        orderInfo.setReport(payInfo.notifyReport)
                .setPrice(order.money)
                .setCurrency(order.currency);

        OrderInfoDbHelper.getInstance(activity).insert(orderInfo);

        PurchaseIntentReq req = new PurchaseIntentReq();

        // Product id and price type come from the values given to goPay; the price type must match
        // the product's type in HMS.
        req.setProductId(order.item_id);

        req.setPriceType(payType);

        req.setDeveloperPayload(payInfo.developerPayload);


        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);

        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();

                // A resolution means HMS has a payment screen to show; it returns under 4005 to
                // onActivityResult.
                if (status.hasResolution()) {

                    try {
                        // Open the Huawei IAP app to complete the payment process.
                        status.startResolutionForResult(activity, 4005);
                    } catch (IntentSender.SendIntentException exp) {
                        GameLog.showLogI(getTag(), exp.getMessage());

                        onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, "Code:" + status.getStatusCode() + " Msg:" + exp.getMessage())
                                , SdkConstants.payChannelErrorTag);
                    }
                } else {

                    // No resolution means no payment screen; the status code and error string
                    // become the failure detail.
                    GameLog.showLogE(getTag(), status.getStatusCode());

                    onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, "Code:" + status.getStatusCode() + " Msg:" + status.getErrorString())
                            , SdkConstants.payChannelErrorTag);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Callback listener for the API failure.

                if (e instanceof IapApiException) {
                    // API errors include the HMS status code in the message; other exceptions pass
                    // only their message, both as step 2 with errorCodeUnknown.
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();

                    onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, "Code:" + status.getStatusCode() + " Msg:" + apiException.getMessage())
                            , SdkConstants.payChannelErrorTag);

                    GameLog.showLogE(getTag(), returnCode);
                } else {
                    // Other external errors.

                    GameLog.showLogE(getTag(), e.toString());

                    onOrderFailed(activity, sdkOrderId, 2, ErrorCodes.errorCodeSdkVersion, ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, ErrorUtil.getErrorJsonString(ErrorCodes.errorCodeUnknown, SdkConstants.payChannelErrorTag, e.getMessage())
                            , SdkConstants.payChannelErrorTag);
                }
            }
        });
    }
}
