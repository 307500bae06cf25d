/*
 * Connects the Huawei HMS channel to the SdkBase lifecycle. Each override first checks by
 * reflection that the HMS account class is present and does nothing otherwise. It then hands
 * account work to HuaweiAccountHelper and purchase work to HmsPayHelper and HmsConsumeHelper.
 * requestPurchases first checks for an unconsumed purchase of the product. If none is found, the
 * server response's pay_channel list decides between a config error, a direct order request and a
 * channel picker dialog. onActivityResult forwards each result to both helpers.
 */
package com.brisaria.gamesdk.hms;

import android.app.Activity;
import android.content.Intent;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.callback.GyooBaseCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.brisaria.gamesdk.base.SdkBase;
import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.dialog.PayListDialog;
import com.brisaria.gamesdk.hmsiap.HmsConsumeHelper;
import com.brisaria.gamesdk.hmsiap.HmsPayHelper;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.order.PayTypeInfo;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaweiSdkAdapter extends SdkBase {
    public static HuaweiSdkAdapter instance;

    /**
     * Created lazily with a double null check, so every caller shares one adapter.
     */
    public static HuaweiSdkAdapter getInstance() {
        if (instance == null) {
            synchronized (HuaweiSdkAdapter.class) {
                if (instance == null) {
                    instance = new HuaweiSdkAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // The result is not kept; every other entry point runs the check again itself.
        isHmsAvailable();
    }

    /**
     * Detects HMS by loading the account manager class by name. Any exception, such as
     * ClassNotFoundException, counts as absent, and every dependent call then becomes a no-op.
     */
    public boolean isHmsAvailable() {
        try {
            Class.forName("com.huawei.hms.support.account.AccountAuthManager"); // 账号
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Builds the account service early, so a later login can start sign-in directly.
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().init(activity);
        }
    }

    @Override
    public void login(Activity activity, GyooApiCallback callback) {
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().login(activity, callback);
        }
    }

    @Override
    public void quickLogin(Activity activity, GyooApiCallback callback) {
        if (isHmsAvailable()) {
            HuaweiAccountHelper.getInstance().quickLogin(activity, callback);
        }
    }

    public void getProductDetails(Activity activity, List<String> skus, Map<String, String> additionalAttributes, GyooApiCallback callback) {
        // Without HMS no products are queried and the callback is never invoked.
        if (isHmsAvailable()) {
            HmsPayHelper.getInstance().getProductDetails(activity, skus, 0, additionalAttributes, callback);
        }
    }

    /**
     * 请求商品
     * @param activity SDK上下文
     * @param productId 商品ID
     * @param gResponse 接口返回数据
     * @param cpOrderInfo 订单数据
     * @param callback 回调接口
     */
    @Override
    public void requestPurchases(final Activity activity, String productId, final ApiResponse gResponse, final GyooCpOrderInfo cpOrderInfo, final GyooApiCallback callback) {
        // Without HMS nothing happens and the callback is never called. The onSuccess branch
        // blocks the purchase; only the onFailed branch goes on to choose a payment channel.
        if (isHmsAvailable()) {
            HmsConsumeHelper.checkUnConsume(activity, productId, 0, new GyooBaseCallback<String>() {
                @Override
                public void onSuccess(String object) {
                    // A pending unconsumed purchase was found: the pay dialog is re-enabled and
                    // hidden, and the caller gets a network-coded error whose detail is the string
                    // checkUnConsume returned.
                    GameLog.showLogI(object);
                    InviteDialogManager.getInstance().enablePayAndHideDialog(activity);

                    callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeNetwork,
                            ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "product_unconsumed"), object));
                }

                @Override
                public void onFailed(String error) {
                    try {
                        // The length of pay_channel picks the path: 0 is a config error, 1
                        // requests the order directly, and more opens a picker. For example,
                        // ["a","b"] goes to the picker.
                        if (JsonValidator.hasAndNotNull(gResponse.data, "pay_channel")) {
                            JSONArray pay_channel = gResponse.data.getJSONArray("pay_channel");

                            if (pay_channel.length() == 0) {
                                InviteDialogManager.getInstance().enablePayAndHideDialog(activity);

                                NetworkReporter.networkWithEventError(activity, SdkConstants.payConfigErrorTag, "paychannel is null");
                                callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeScid,
                                        ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "config_error"), ""));
                            } else if (pay_channel.length() == 1) {
                                // A non-string entry throws ClassCastException, which the catch
                                // below reports as a config error.
                                String paychannel = (String) pay_channel.get(0);
                                //只有一种支付渠道，直接请求订单
                                PayNetwork.requestOrderInfo(activity, callback, paychannel, null, cpOrderInfo);
                            } else if (pay_channel.length() > 1) {
                                // With pay_channel ["a","b"] and detail holding only "a", the
                                // picker gets a single PayTypeInfo, for "a".
                                ArrayList<PayTypeInfo> payTypeInfos = new ArrayList<>();
                                //多个支付渠道，收集各渠道的图标和名称
                                for (int i = 0; i < pay_channel.length(); i++) {
                                    String paychannel = (String) pay_channel.get(i);

                                    // Channels with no entry under detail are left out of the
                                    // picker. Icon and name are optional.
                                    if (JsonValidator.hasAndNotNull(gResponse.data, "detail")) {
                                        // If detail is missing, every channel is skipped and the
                                        // picker is shown with an empty list.
                                        JSONObject payDetail = gResponse.data.getJSONObject("detail");

                                        if (JsonValidator.hasAndNotNull(payDetail, paychannel)) {
                                            PayTypeInfo payTypeInfo = new PayTypeInfo();
                                            payTypeInfo.channel = paychannel;

                                            JSONObject paychannelDetail = payDetail.getJSONObject(paychannel);

                                            if (JsonValidator.hasAndNotNull(paychannelDetail, "icon")) {
                                                payTypeInfo.icon = paychannelDetail.getString("icon");
                                            }
                                            if (JsonValidator.hasAndNotNull(paychannelDetail, "name")) {
                                                payTypeInfo.name = paychannelDetail.getString("name");
                                            }

                                            payTypeInfos.add(payTypeInfo);
                                        }
                                    }
                                }

                                //弹出列表对话框，让用户选择支付渠道
                                PayListDialog payListDialog = new PayListDialog(activity, cpOrderInfo, callback);

                                // If the activity is gone, the dialog is not shown and the
                                // payment fails.
                                if (activity != null && !activity.isFinishing()) {
                                    // The dialog is shown first and its channel list is set
                                    // afterwards.
                                    payListDialog.show();
                                    payListDialog.setGroup(payTypeInfos);
                                } else {
                                    InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                                    callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown,
                                            ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "launch_pay_abnormal"), ""));
                                }
                            }
                        } else {
                            // no pay_channel at all is the same config error as an empty list
                            InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                            NetworkReporter.networkWithEventError(activity, SdkConstants.payConfigErrorTag, "paychannel is null");
                            callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeScid,
                                    ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "config_error"), ""));
                        }
                    } catch (Exception e) {
                        // Any JSON or cast exception ends the purchase as a config error, and
                        // e.toString() goes both to the error event and into the error detail.
                        InviteDialogManager.getInstance().enablePayAndHideDialog(activity);

                        NetworkReporter.networkWithEventError(activity, SdkConstants.payConfigErrorTag, e.toString());
                        e.printStackTrace();

                        callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeScid,
                                ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "config_error"), e.toString()));
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (isHmsAvailable()) {//账号
            // Both helpers see every result; the account helper acts only on request code 4001.
            HuaweiAccountHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            HmsPayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void checkUnConsume(Activity activity) {
        if (isHmsAvailable()) {//账号
            // No product id and no callback are passed, so no outcome reaches the caller of this
            // method.
            HmsConsumeHelper.checkUnConsume(activity, null,
                    0, null);
        }
    }

    @Override
    public void logout() {
        if (isHmsAvailable()) {//账号
            HuaweiAccountHelper.getInstance().logout();
        }
    }
}
