/*
 * Handles the result of the fallback server notification for one polled purchase.
 */
package com.brisaria.gamesdk.hmsiap;

import com.galtedor.gamesdk.callback.GyooBaseCallback;
import com.brisaria.gamesdk.db.OrderInfoDbHelper;
import com.brisaria.gamesdk.util.GameLog;

public class RetryNotifyCallback implements GyooBaseCallback<String> {
    public final PayCheckCallback payCheckCallback;

    public RetryNotifyCallback(PayCheckCallback payCheckCallback) {
        this.payCheckCallback = payCheckCallback;
    }

    @Override
    public void onFailed(String errorMessage) {
        payCheckCallback.orderInfo.setRetry(payCheckCallback.orderInfo.getRetry()+1);
        OrderInfoDbHelper.getInstance(payCheckCallback.pollingTask.activity).update(payCheckCallback.orderInfo);
        GameLog.showLogE(HmsConsumeHelper.getTag(),"onFailed:"+errorMessage);
    }

    @Override
    public void onSuccess(String msg) {
        HmsConsumeHelper.consume(payCheckCallback.pollingTask.activity, payCheckCallback.inAppPurchaseData, payCheckCallback.orderInfo.getUserid(), payCheckCallback.orderInfo.getReport(), payCheckCallback.orderInfo.getCurrency(), payCheckCallback.orderInfo.getPrice());
    }
}
