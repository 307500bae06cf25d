/*
 * Keeps the context of one payment request. When its callback reports failure, it hands that
 * context to a ChannelTask through InviteDialogManager's send, where a pay channel is chosen. A
 * success callback does nothing.
 */
package com.brisaria.gamesdk.billing;

import android.app.Activity;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.entity.ApiResponse;

import org.json.JSONObject;

public class ChannelCallback implements GyooApiCallback {

    /**
     * Held so that ChannelTask can read the server response, the activity, the order and the
     * caller's callback, which gets every outcome.
     */
    public final BillingManager billingManager;
    public final GyooCpOrderInfo orderInfo;
    public final ApiResponse response;
    public final GyooApiCallback callback;
    public final Activity activity;


    public ChannelCallback(BillingManager billingManager, ApiResponse response, Activity activity, GyooApiCallback callback, GyooCpOrderInfo orderInfo) {
        this.billingManager = billingManager;
        this.response = response;
        this.activity = activity;
        this.callback = callback;
        this.orderInfo = orderInfo;
    }


    @Override
    public void EyuApiSuccessCallBack(JSONObject object) {
    }

    @Override
    public void EyuApiFailCallBack(Error e) {
        // The error passed in is unused. The channel work runs through InviteDialogManager's send.
        InviteDialogManager.getInstance().send(new ChannelTask(this));
    }
}
