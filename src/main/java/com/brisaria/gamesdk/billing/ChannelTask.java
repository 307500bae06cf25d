/*
 * Reads the pay_channel list in a server response and routes one payment by the list's length. An
 * empty or missing list fails with pay_config_abnormal. A single Google channel goes to Google
 * billing, and any other single channel requests an order from the server. Several channels open a
 * dialog so the user can pick one. Every failure path first re-enables payment and hides the
 * dialog, then reports to the caller's callback. Any exception thrown along the way ends in the
 * same pay_config_abnormal failure, with the exception text as detail.
 */
package com.brisaria.gamesdk.billing;

import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.dialog.PayListDialog;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.order.PayTypeInfo;
import com.brisaria.gamesdk.util.JsonValidator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelTask implements Runnable {

    public final ChannelCallback channelCallback;


    public ChannelTask(ChannelCallback channelCallback) {
        this.channelCallback = channelCallback;
    }


    @Override
    public void run() {
        try {
            // hasAndNotNull guards against a missing or null key, so getJSONArray is only reached
            // when pay_channel is present.
            if (JsonValidator.hasAndNotNull(channelCallback.response.data, "pay_channel")) {
                JSONArray payTypes = channelCallback.response.data.getJSONArray("pay_channel");
                if (payTypes.length() == 0) {
                    InviteDialogManager.getInstance().enablePayAndHideDialog(channelCallback.activity);
                    channelCallback.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeCountry, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "pay_config_abnormal"), ""));
                }
                else if (payTypes.length() == 1) {
                    // The cast assumes the entry is a JSON string; any other type throws
                    // ClassCastException and ends in the catch below as pay_config_abnormal.
                    String item = (String) payTypes.get(0);
                    if (SdkConstants.googleChannel.equals(item)) {
                        // Google billing needs a ready client and a loaded pay item. Otherwise
                        // payment is re-enabled, billing init is restarted, a disconnect event is
                        // reported and the caller gets gp_connect_failed.
                        if (BillingManager.getInstance().isReady() && GameConfig.payItem != null) {
                            // Queries the product set in GameConfig.payItem, handing over the
                            // order info and the caller's callback for whatever follows.
                            BillingManager.getInstance().querySkuDetailsAsync(channelCallback.activity, GameConfig.payItem.item_id, GameConfig.payItem.product_type, channelCallback.orderInfo, channelCallback.callback);
                        }
                        else {
                            InviteDialogManager.getInstance().enablePayAndHideDialog(channelCallback.activity);
                            // Restarting init does not retry this payment; the current request
                            // still fails below.
                            BillingManager.getInstance().init(channelCallback.activity);
                            // The reported event carries the message of the same gp_connect_failed
                            // error JSON, built with a fixed detail text, while the caller's error
                            // below has an empty detail.
                            NetworkReporter.networkWithEventError(channelCallback.activity, GyooReportEventName.EYU_DISCONNECTED_PURCHASE, ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), "谷歌服务连接失败").getMessage());
                            channelCallback.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), ""));
                        }
                    }
                    else {
                        // A single non-Google channel needs no dialog; its name is passed on as
                        // the chosen channel.
                        PayNetwork.requestOrderInfo(channelCallback.activity, channelCallback.callback, item, null, channelCallback.orderInfo);
                    }
                }
                else if (payTypes.length() > 1) {
                    // Several channels: let the user choose one from a dialog
                    ArrayList<PayTypeInfo> payTypeInfos = new ArrayList<>();
                    // Channels without an entry under data.detail are left out of the dialog.
                    // Icon and name are optional.
                    for (int m = 0; m < payTypes.length(); m++) {
                        // For pay_channel ["a","b"] and detail {"a":{"name":"X"}}, only "a" gets a
                        // PayTypeInfo, with name X and no icon; "b" is dropped.
                        String item = (String) payTypes.get(m);
                        if (JsonValidator.hasAndNotNull(channelCallback.response.data, "detail")) {
                            JSONObject payDetails = channelCallback.response.data.getJSONObject("detail");
                            if (JsonValidator.hasAndNotNull(payDetails, item)) {
                                PayTypeInfo payTypeInfo = new PayTypeInfo();
                                payTypeInfo.channel = item;
                                JSONObject payDetail = payDetails.getJSONObject(item);
                                if (JsonValidator.hasAndNotNull(payDetail, "icon")) {
                                    payTypeInfo.icon = payDetail.getString("icon");
                                }
                                if (JsonValidator.hasAndNotNull(payDetail, "name")) {
                                    payTypeInfo.name = payDetail.getString("name");
                                }
                                payTypeInfos.add(payTypeInfo);
                            }
                        }
                    }
                    // The dialog is built before the activity check but shown only if the activity
                    // exists and is not finishing; it gets the channel group after show is called.
                    PayListDialog payListDialog = new PayListDialog(channelCallback.activity, channelCallback.orderInfo, channelCallback.callback);
                    if (channelCallback.activity != null && !channelCallback.activity.isFinishing()) {
                        payListDialog.show();
                        payListDialog.setGroup(payTypeInfos);
                    } else {
                        InviteDialogManager.getInstance().enablePayAndHideDialog(channelCallback.activity);
                        // Reported as errorCodeUnknown with launch_pay_abnormal, unlike the config
                        // errors.
                        channelCallback.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUnknown, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "launch_pay_abnormal"), ""));
                    }
                }
            } else {
                // no pay_channel at all is the same config error as an empty list
                InviteDialogManager.getInstance().enablePayAndHideDialog(channelCallback.activity);
                channelCallback.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeCountry, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "pay_config_abnormal"), ""));
            }
        } catch (Exception e) {
            // Any JSON, cast or runtime failure above ends here; as on the other failure paths,
            // payment is re-enabled before the caller is told.
            InviteDialogManager.getInstance().enablePayAndHideDialog(channelCallback.activity);
            e.printStackTrace();
            channelCallback.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeCountry, ErrorCodes.getLocalLangMsg(channelCallback.activity, ResourceNames.RES_PREFIX + "pay_config_abnormal"), e.toString()));
        }
    }
}
