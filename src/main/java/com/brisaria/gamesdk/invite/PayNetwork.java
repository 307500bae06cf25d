/*
 * Sends the SDK's payment requests to the game server and turns each JSON reply into calls on a
 * GyooApiCallback. Each method builds a request object from the app or the activity, fills its
 * data fields, lets RequestSigner.encryptMap write the form parameters, and posts them with a tag.
 * Replies are read through ResponseParser.handleResponse or OrderInfoResponse. newworkWithPayInit
 * starts a purchase: it clears InviteDialogManager.payEnabled, shows the dialog, stores
 * GameConfig.payItem and hands off to Huawei or Google billing. requestOrderInfo creates the
 * server order and reads that stored payItem for the checkout report and the Huawei call. The
 * notify and check methods report purchases back to the server or ask it about an order.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.billing.BillingManager;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.entity.DataRequest;
import com.brisaria.gamesdk.entity.PayRequest;
import com.brisaria.gamesdk.entity.PayItem;
import com.brisaria.gamesdk.entity.RoleRequest;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.R.HttpRequestHelper;
import com.brisaria.gamesdk.hmsiap.HmsPayHelper;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.response.OrderInfoResponse;
import com.brisaria.gamesdk.response.ResponseParser;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonUtils;
import com.brisaria.gamesdk.util.MoneyUtils;
import com.brisaria.gamesdk.util.JsonValidator;
import com.brisaria.gamesdk.util.RequestSigner;
import com.brisaria.gamesdk.util.WebUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no fields of its own. The state it shares lives in
 * InviteDialogManager.payEnabled, GyooGameSDKApi.gameActivity and mPayCallBack, and
 * GameConfig.payItem.
 */
public class PayNetwork {

    /**
     * Asks the server to check a store receipt, sent as receipts and item_id together with the
     * given user id. A transport failure is only logged and never reaches apiCallback. A null
     * apiCallback is allowed here, unlike in most methods below.
     */
    public static void networkCheckChannelOrder(String receipts,String item_id,String user_id,GyooApiCallback apiCallback){
        HashMap<String, String> getMap = new HashMap<>();
        DataRequest request  = new DataRequest().create(Utils.getApp());
        request.data.put("receipts",receipts);
        request.data.put("item_id",item_id);
        request.user.user_id=user_id;
        // encryptMap is called only once the data and user fields are filled, and every method
        // here keeps that order. It writes the signed form fields into the map that is then
        // posted.
        RequestSigner.encryptMap(getMap, request);
        HttpRequestHelper.post(ApiConfig.PAY_CHECK_GOOGLE_URL(), getMap, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error) {
                GameLog.showLogI( " networkCheckChannelOrder " + error);
            }
            @Override
            public void onSuccess(int i, JSONObject resultJson){
                GameLog.showLogI("networkCheckChannelOrder " + resultJson.toString());
                if(apiCallback!=null){
                    // The raw reply is passed on without a ResponseParser check, so a reply whose
                    // result marks a server-side failure also arrives as success.
                    apiCallback.EyuApiSuccessCallBack(resultJson);
                }
            }
        }, "check_order");
    }


    /**
     * 服务器上报支付事件
     */
    public static void networkReportPay(String order_id) {
        // Has no callback: it tells the server the order_id, and any fb entries in a successful
        // reply are forwarded to the Facebook SDK.
        HashMap<String, String> getMap = new HashMap<>();
        DataRequest request  = new DataRequest().create(Utils.getApp());
        request.data.put("order_id",order_id);
        RequestSigner.encryptMap(getMap, request);
        HttpRequestHelper.post(ApiConfig.PAY_LOG_REPEAT_URL(), getMap, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error) {
                GameLog.showLogI( " networkReportPayError " + error);
            }
            @Override
            public void onSuccess(int i, JSONObject resultJson) {
                GameLog.showLogI("networkReportPay " + resultJson.toString());
                // Any JSON error, such as an fb entry that lacks fb_price, fb_currency, fb_content
                // or event_name, stops the loop at that entry and is only logged. Entries before
                // it have already been reported.
                try {
                    ApiResponse baseResponse = ResponseParser.handleResponse(resultJson);
                    if (baseResponse.isSuccess()) {
                        // hasAndNotNull skips a missing or JSON-null fb key, so a successful reply
                        // without it reports nothing.
                        if (JsonValidator.hasAndNotNull(baseResponse.data, "fb")) {
                            JSONArray fbArray = baseResponse.data.getJSONArray("fb");
                            for (int j = 0; j < fbArray.length(); j++) {
                                JSONObject fbInfo = fbArray.getJSONObject(j);
                                //facebook支付SDK上报
                                Bundle parameters = new Bundle();
                                parameters.putDouble("fb_price",fbInfo.getDouble("fb_price"));
                                parameters.putString("fb_currency",fbInfo.getString("fb_currency"));
                                parameters.putString("fb_content",fbInfo.getString("fb_content"));
                                // event_name chooses the Facebook event, and fb_price is passed
                                // both as the value argument and inside the Bundle.
                                FacebookReport.getInstance().sdkReport(fbInfo.getString("event_name"), fbInfo.getDouble("fb_price"), parameters);
                                Log.i(SdkConstants.logTag,"networkReportPay上报 "+fbInfo.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(SdkConstants.logTag,""+e.getMessage());
                }

            }
        }, "pay_report");
    }


    /**
     * Asks PAY_CHECK_URL about an order by order_id. user_id is set only when it is non-empty, so
     * an empty or null id leaves the request's default user. apiCallback must be non-null, because
     * every outcome, transport failure included, calls it.
     */
    public static void networkThirdPayCheck(String orderId, String user_id, GyooApiCallback apiCallback){
        HashMap<String, String> params= new HashMap<>();
        DataRequest request  = new DataRequest().create(Utils.getApp());
        if(!TextUtils.isEmpty(user_id)){
            request.user.user_id=user_id;
        }
        request.data.put("order_id",orderId);
        RequestSigner.encryptMap(params, request);
        GameLog.showLogHttp(ApiConfig.PAY_CHECK_URL(),JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.PAY_CHECK_URL(), params, new JsonResponseHandler(){
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure always maps to errorCodeConnection with a fixed message, and the
                // HTTP error text goes in the detail argument.
                apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, "网络连接错误",error_msg));
            }
            @Override
            public void onSuccess(int statusCode, JSONObject resultJson) {
                try {
                    GameLog.showLogI(resultJson.toString());
                    ApiResponse baseResponse = ResponseParser.handleResponse(resultJson);
                    // isSuccess alone decides the branch. The whole reply, not just its data, goes
                    // to the success callback.
                    if (baseResponse.isSuccess()){
                        apiCallback.EyuApiSuccessCallBack(resultJson);
                    }else{
                        // The server's own result code and msg become the error, with an empty
                        // detail.
                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(baseResponse.result, baseResponse.msg,""));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Exceptions thrown while parsing are reported as errorCodeUnknown, with the
                    // exception text as the message.
                    apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, e.toString(), ""));
                }
            }
        }, "pay_check");
    }

    /**
     * Sends the same request to the same URL and tag as networkThirdPayCheck, but judges the reply
     * by data.is_pay. It succeeds only when is_pay is 1, and then the callback gets an empty
     * JSONObject instead of the reply. apiCallback must be non-null.
     */
    public static void networkWithPayCheck(String orderId,String user_id,GyooApiCallback apiCallback){
        HashMap<String, String> params= new HashMap<>();
        DataRequest request  = new DataRequest().create(Utils.getApp());
        if(!TextUtils.isEmpty(user_id)){
            request.user.user_id=user_id;
        }
        request.data.put("order_id",orderId);
        RequestSigner.encryptMap(params, request);
        GameLog.showLogHttp(ApiConfig.PAY_CHECK_URL(),JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.PAY_CHECK_URL(), params, new JsonResponseHandler(){
            @Override
            public void onFailure(int statusCode, String error_msg) {
                apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, "网络连接错误",error_msg));
            }
            @Override
            public void onSuccess(int statusCode, JSONObject resultJson) {
                GameLog.showLogI("networkWithPayCheck",resultJson.toString());

                try {
                    ApiResponse baseResponse = ResponseParser.handleResponse(resultJson);
                    if (baseResponse.isSuccess()){
                        // Defaults to 0, so a missing or null is_pay counts as unpaid. For
                        // example, is_pay 0 and is_pay 2 both take the fail branch below.
                        int isPay = 0;
                        if(JsonValidator.hasAndNotNull(baseResponse.data,"is_pay")){
                            isPay = baseResponse.data.getInt("is_pay");
                        }
                        if(isPay==1){
                            apiCallback.EyuApiSuccessCallBack(new JSONObject());
                        }else{
                            // An unpaid order is told apart from a failed result only by its code.
                            // This branch uses errorCodeConnection with an empty detail, while a
                            // failed result passes on the server's own code.
                            apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, "网络连接错误",""));
                        }
                    }else{
                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(baseResponse.result, baseResponse.msg,""));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, e.toString(), ""));
                }
            }
        }, "pay_check");
    }

    /**
     * Tells the server that a Google Play purchase finished. order_id carries the SDK order,
     * receipts the purchase token, and channel_order_id the Google order id. The localized
     * connection message is looked up through the static GyooGameSDKApi.gameActivity, which
     * newworkWithPayInit sets.
     */
    public static void newworkWithNotifyGoogle(GyooApiCallback apiCallback, String onGoogleOrderID, String googleOrderID, String google_purchase_token)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        DataRequest request = new DataRequest().create(Utils.getApp());

        GameLog.showLogI("newworkWithNotifyGoogle","sdkOrderId:"+onGoogleOrderID+
                "     googleOrderId:"+googleOrderID+
                "    google_purchase_token:"+google_purchase_token);

        request.data.put("order_id",onGoogleOrderID);
        request.data.put("receipts",google_purchase_token);
        request.data.put("channel_order_id",googleOrderID);

        RequestSigner.encryptMap(params, request);
        HttpRequestHelper.post(ApiConfig.PAY_NOTIFY_GOOGLE_URL(),
                params, new JsonResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        GameLog.showLogI("newworkWithNotifyGoogle onFailure " + error_msg);
                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(GyooGameSDKApi.gameActivity, ResourceNames.RES_PREFIX+"net_connect_error"), error_msg));
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject resultJson) {
                        GameLog.showLogI("newworkWithNotifyGoogle "+resultJson.toString());
                        try {
                            ApiResponse baseResponse = ResponseParser.handleResponse(resultJson);
                            if(baseResponse.isSuccess()){
                                apiCallback.EyuApiSuccessCallBack(resultJson);
                            }else {
                                // A server-side failure is wrapped in a plain Error whose message
                                // is the whole reply text. The transport and exception paths in
                                // this method use ErrorUtil codes instead.
                                Error error = new Error(resultJson.toString());
                                apiCallback.EyuApiFailCallBack(error);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, e.toString(), ""));
                        }
                    }
                }, "notify_gp");
    }

    /**
     * First step of a purchase. It posts a RoleRequest built from the activity and the game's
     * order to PAY_INIT_URL and, when the reply holds a pay_item, hands the store purchase to
     * Huawei or Google billing. Every failure path below calls enablePayAndHideDialog before it
     * reports to apiCallback. The hand-off path calls neither here and leaves the dialog and
     * payEnabled to the billing step.
     */
    public static void newworkWithPayInit(final Activity activity, GyooCpOrderInfo order, final GyooApiCallback apiCallback){
        // One payment at a time: a second tap while one runs starts nothing.
        if (!InviteDialogManager.getInstance().payEnabled) {
            // Returns without calling apiCallback, so a rejected tap gets no reply at all.
            return;
        }
        // Cleared before the request is sent, so the lock holds through the HTTP call and the
        // billing hand-off that follows.
        InviteDialogManager.getInstance().payEnabled = false;
        // Stored statically so that later steps, such as the notify calls' message lookup and the
        // Huawei launch-failure path, can use this activity and callback.
        GyooGameSDKApi.gameActivity = activity;
        GyooGameSDKApi.mPayCallBack = apiCallback;
        InviteDialogManager.getInstance().showEyuDialog(activity,"");
        HashMap<String, String> params = new HashMap<String, String>();
        RoleRequest roleRequest = new RoleRequest().create(activity,order);
        RequestSigner.encryptMap(params, roleRequest);
        GameLog.showLogHttp(ApiConfig.PAY_INIT_URL(),JsonUtils.toJson(roleRequest));
        HttpRequestHelper.post(ApiConfig.PAY_INIT_URL(),
                params, new JsonResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        GameLog.showLogI("newworkWithPayInit onFailure " + error_msg);
                        InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX+"net_connect_error"), error_msg));
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject resultJson) {
                        GameLog.showLogI("newworkWithPayInit", resultJson.toString());
                        try {
                            ApiResponse apiResponse = ResponseParser.handleResponse(resultJson);
                            if(apiResponse.isSuccess()){

                                if(JsonValidator.hasAndNotNull(apiResponse.data,"pay_item")){

                                    PayItem productInfo = PayItem.getObj(apiResponse.data.getJSONObject("pay_item").toString());
                                    // GameConfig.payItem must be assigned before
                                    // requestPurchases. requestOrderInfo later reads it for the
                                    // AppsFlyer price and currency and passes it to the Huawei
                                    // goPay call. If no pay init has succeeded, it is null and
                                    // those steps are skipped or get null.
                                    GameConfig.payItem = productInfo;
                                    String sku = productInfo.item_id;
                                    String product_type = productInfo.product_type;
                                    // Only an exact, non-empty HUAWEI market channel picks Huawei.
                                    // Any other value, empty included, goes to Google billing.
                                    // Both receive the full apiResponse, the sku and the original
                                    // order.
                                    if(!TextUtils.isEmpty(GameConfig.getMarketChannel())&&GameConfig.getMarketChannel().equals("HUAWEI")) {
                                        HuaweiSdkAdapter.getInstance().requestPurchases(activity, sku, (apiResponse), order, apiCallback);
                                    }else{
                                        BillingManager.getInstance().requestPurchases(activity, sku, product_type, apiResponse, order, apiCallback);
                                    }

                                }else{
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                    // A success reply whose pay_item is missing or null counts as
                                    // a configuration error and is reported as errorCodeScid.
                                    apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeScid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX+"config_error"), ""));
                                }

                            }else {
                                //请求失败
                                InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                // As with the notify calls, a failed result is reported as a plain
                                // Error that carries the whole reply text.
                                Error error = new Error(resultJson.toString());
                                apiCallback.EyuApiFailCallBack(error);
                            }
                        }
                        catch (Exception e)
                        {
                            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                            e.printStackTrace();
                            // Exceptions, for example from getJSONObject or PayItem.getObj, are
                            // reported as errorCodeUnknown. The localized launch message is the
                            // message and the exception text is the detail.
                            apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX+"launch_pay_abnormal"), e.toString()));
                        }
                    }
                }, "pay_init");

    }
    /**
     * Reports a finished Huawei purchase. developerPayload carries extraInfo, purchaseToken
     * carries pay_data and order_id the SDK order. The outcome handling matches
     * newworkWithNotifyGoogle, including the raw-reply Error on a failed result and the message
     * lookup through the static gameActivity.
     */
    public static void notifyServerHuawei(String sdkOrder, String extraInfo, String pay_data, GyooApiCallback gyooApiCallback) {

        HashMap<String,String> params= new HashMap<String,String>();
        DataRequest  request =  new DataRequest().create(Utils.getApp());

        request.data.put("developerPayload",extraInfo);
        request.data.put("purchaseToken",pay_data);
        request.data.put("order_id",sdkOrder);

        RequestSigner.encryptMap(params, request);
        GameLog.showLogI(ApiConfig.SKU_NOTIFY_HMS_URL(),JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.SKU_NOTIFY_HMS_URL(), params, new JsonResponseHandler(){
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI( "notifyServerHuawei onFailure" + error_msg);
                gyooApiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(GyooGameSDKApi.gameActivity, ResourceNames.RES_PREFIX+"net_connect_error"), error_msg));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject resultJson) {
                GameLog.showLogI( "notifyServerHuawei " +resultJson.toString());
                try {
                    ApiResponse baseResponse = ResponseParser.handleResponse(resultJson);

                    if (baseResponse.isSuccess()) {
                        gyooApiCallback.EyuApiSuccessCallBack(resultJson);
                    } else {
                        Error error = new Error(resultJson.toString());
                        gyooApiCallback.EyuApiFailCallBack(error);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    gyooApiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, e.toString(), ""));
                }

            }
        }, "notify");
    }

    /**
     * Creates the server order for the given platform, then launches the matching payment.
     * googleChannel needs data as SkuDetails or ProductDetails. huaweiChannel calls HmsPayHelper
     * with GameConfig.payItem. Any other platform is treated as a web payment through payUrl.
     * After every reply that reaches onSuccess, the dialog is hidden 300 ms later.
     */
    public static void requestOrderInfo(Activity act, GyooApiCallback apiCallback,String platform,Object data,GyooCpOrderInfo order){
        HashMap<String, String> params = new HashMap<String, String>();
        PayRequest payRequest  = new PayRequest(platform).create(act,order);
        RequestSigner.encryptMap(params, payRequest);
        GameLog.showLogI(ApiConfig.PAY_ORDER_URL(),JsonUtils.toJson(payRequest));
        HttpRequestHelper.post(ApiConfig.PAY_ORDER_URL(),
                params, new JsonResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        GameLog.showLogI("newworkWithPayOrder onFailure " + error_msg);
                        // A transport failure calls enablePayAndHideDialog at once. The delayed
                        // hide at the end of onSuccess is not scheduled on this path.
                        InviteDialogManager.getInstance().enablePayAndHideDialog(act);

                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(act, ResourceNames.RES_PREFIX+"net_connect_error"), error_msg));
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject resultJson) {
                        GameLog.showLogI("requestOrderInfo "+ resultJson.toString());
                        // This path reads the reply through OrderInfoResponse instead of
                        // ResponseParser. orderId, payReport, notifyReport, payUrl and outFlag all
                        // come from it.
                        OrderInfoResponse orderInfo = new OrderInfoResponse(resultJson);
                        GameLog.showLogI(orderInfo.toString());
                        if(orderInfo.isSuccess()){
                            if(SdkConstants.googleChannel.equals(platform) ){
                                // Google billing must be ready and product details must be passed.
                                // Otherwise the else branch calls BillingManager.init, calls
                                // enablePayAndHideDialog and fails with errorCodeSdkVersion.
                                if(BillingManager.getInstance().isReady()&&data!=null){
                                    // payReport must be the string "1" for the
                                    // af_initiated_checkout event to fire. af_price is converted
                                    // from payItem.money by MoneyUtils.getDollarMoney.
                                    if("1".equals(orderInfo.payReport)&&GameConfig.payItem!=null){
                                        // Example: if payItem.money is converted by
                                        // MoneyUtils.getDollarMoney, that result becomes af_price,
                                        // and payItem.currency is sent unchanged as af_currency,
                                        // together with the login name.
                                        HashMap checkoutParams = new HashMap<>();
                                        checkoutParams.put("user_id", UserManager.getUserLoginName());
                                        checkoutParams.put("af_price", MoneyUtils.getDollarMoney(GameConfig.payItem.money));
                                        checkoutParams.put("af_currency", GameConfig.payItem.currency);
                                        AnalyticsReporter.reportToAppsFly(Utils.getApp(), "af_initiated_checkout",checkoutParams);
                                    }
                                    // Forwards both outcomes unchanged to apiCallback, so
                                    // apiCallback must be non-null by the time billing reports.
                                    GyooApiCallback  wrapperCallback = new GyooApiCallback(){
                                        @Override
                                        public void EyuApiFailCallBack(Error error) {
                                            apiCallback.EyuApiFailCallBack(error);
                                        }

                                        @Override
                                        public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                            apiCallback.EyuApiSuccessCallBack(jsonObject);
                                        }
                                    };

                                    // Any non-null data that is not SkuDetails is cast to
                                    // ProductDetails, so data must be one of these two types.
                                    // Either way the server orderId and notifyReport go to
                                    // orderNextBilling.
                                    if(data instanceof SkuDetails){
                                        BillingManager.getInstance().orderNextBilling(act, orderInfo.orderId, orderInfo.notifyReport,wrapperCallback, (SkuDetails) data);
                                    }else {
                                        BillingManager.getInstance().orderNextBilling(act, orderInfo.orderId, orderInfo.notifyReport,wrapperCallback, (ProductDetails) data);
                                    }

                                }else{
                                    BillingManager.getInstance().init(act);
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(act);
                                    apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeSdkVersion,ErrorCodes.getLocalLangMsg(act, ResourceNames.RES_PREFIX+"gp_connect_failed"),""));
                                }
                            }else if(SdkConstants.huaweiChannel.equals(platform) ){
                                // Sends the same af_initiated_checkout report as the Google path,
                                // but does not require billing readiness or non-null data.
                                if("1".equals(orderInfo.payReport)&&GameConfig.payItem!=null){
                                    HashMap checkoutParams = new HashMap<>();
                                    checkoutParams.put("user_id", UserManager.getUserLoginName());
                                    checkoutParams.put("af_price", MoneyUtils.getDollarMoney(GameConfig.payItem.money));
                                    checkoutParams.put("af_currency", GameConfig.payItem.currency);
                                    AnalyticsReporter.reportToAppsFly(Utils.getApp(), "af_initiated_checkout",checkoutParams);
                                }

                                try {
                                    // GameConfig.payItem is whatever the last successful pay init
                                    // stored, and it is null if none has succeeded.
                                    HmsPayHelper.getInstance().goPay(act, GameConfig.payItem, 0, orderInfo.orderId, orderInfo, apiCallback);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Unlike the other paths in this method, this one hides the
                                    // dialog through the static gameActivity instead of act, and
                                    // it checks apiCallback for null before calling it.
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
                                    if(apiCallback!=null){
                                        apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown,ErrorCodes.getLocalLangMsg(act, ResourceNames.RES_PREFIX+"launch_pay_abnormal"),""));
                                    }
                                    // Reports the failed launch to the server with the order id,
                                    // errorCodePayFail and the exception message.
                                    NetworkReporter.networkWithPayFail(orderInfo.orderId, 2,String.valueOf(ErrorCodes.errorCodePayFail),e.getMessage());
                                }

                            } else {

                                // Web path: the order reply is saved through ThirdOrderController
                                // before the page opens. openJumpOut gets true when outFlag is 0
                                // and false for any other value. An empty or missing payUrl is
                                // reported as errorCodeCountry instead.
                                if (!TextUtils.isEmpty(orderInfo.payUrl)) {
                                    ThirdOrderController.insertOrder(act, resultJson);
                                    WebUtil.openJumpOut(act, orderInfo.payUrl, orderInfo.outFlag == 0 );
                                }else {
                                    //服务器返回未配置支付
                                    apiCallback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeCountry,ErrorCodes.getLocalLangMsg(act, ResourceNames.RES_PREFIX+"pay_config_abnormal"),""));
                                }
                                // the SDK's part ends here: the payment page goes on by itself
                                InviteDialogManager.getInstance().payEnabled = true;
                            }
                        }else {
                            // A failed order reply sets payEnabled back to true but does not call
                            // enablePayAndHideDialog. The delayed hide below closes the dialog.
                            InviteDialogManager.getInstance().payEnabled = true;
                            Error error = new Error(resultJson.toString());
                            apiCallback.EyuApiFailCallBack(error);
                        }

                        // Scheduled for every reply that reaches onSuccess, whether the order
                        // succeeded or failed. On the Google and Huawei paths the dialog is hidden
                        // here, although payEnabled is not reset by this method on those two
                        // paths.
                        InviteDialogManager.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InviteDialogManager.getInstance().hideDialog(act);
                            }
                        },300L);
                    }
                }, "orderInfo");

    }

}
