/*
 * Receives the server's verdict on one Google Play purchase and decides whether to retry, consume
 * or give up. Success records the order locally and consumes the purchase. Failure reads a result
 * code from the Error's JSON message. While retryCount is 2 or more, it schedules a
 * PurchaseRetryTask with one fewer attempt and updates the local error-order record; below 2, it
 * drops the profile from pendingProfileIds and closes the purchase out. Unless the result is
 * errorCodeConnection, every failed attempt is also reported as a pay failure and a purchase
 * event.
 */
package com.brisaria.gamesdk.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.db.DbHelper;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.DateUtil;

import org.json.JSONObject;

public class PurchaseCallback implements GyooApiCallback {

    public final BillingManager billingManager;
    public final String profileId;
    /**
     * True when this attempt follows a Google-side error; it halves the retry delay and changes
     * which error-order updates are made.
     */
    public final boolean googleError;
    public final Purchase purchase;
    public final boolean consume;
    /**
     * Attempts left as of this call; 2 or more means another attempt is scheduled.
     */
    public final int retryCount;


    public PurchaseCallback(BillingManager billingManager, String profileId, Purchase purchase, boolean consume, int retryCount, boolean googleError) {
        this.billingManager = billingManager;
        this.profileId = profileId;
        this.purchase = purchase;
        this.consume = consume;
        this.retryCount = retryCount;
        this.googleError = googleError;
    }


    @Override
    public void EyuApiFailCallBack(Error e) {
        JSONObject jsonObject = new JSONObject();
        int result;
        try {
            // A message that is not JSON, or lacks result, makes result 0.
            jsonObject = new JSONObject(e.getMessage());
            result = jsonObject.getInt("result");
        } catch (Exception e1) {
            e1.printStackTrace();
            result = 0;
        }
        String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String orderId = purchase.getOrderId();
        String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (retryCount >= 2) {
            // Retry later; the delay grows as fewer attempts remain
            long delaySecs = googleError ? (long) 5000 * (3 - (retryCount - 1)) : (long) 10000 * (3 - (retryCount - 1));
            Log.i(SdkConstants.logTag, profileId + " 剩余可执行次数: " + (retryCount - 1) + "延迟执行: " + delaySecs);
            InviteDialogManager.getInstance().postDelayed(new PurchaseRetryTask(this, retryCount - 1), delaySecs);
            if (googleError) {
                try {
                    // The error-order row is inserted when retryCount is 2 and updated otherwise,
                    // each time with 3 and the current time; database failures are ignored.
                    if (2 == retryCount) {
                        DbHelper.getSqlManager(Utils.getApp()).addGGErrorOrder(profileId, 3, DateUtil.getSqlTime());
                    } else {
                        DbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(profileId, 3, DateUtil.getSqlTime());
                    }
                } catch (Exception e1) {
                }
            }
            else {
                // Connection errors (errorCodeConnection) skip the remaining-count update here and
                // all failure reporting below.
                if (result != ErrorCodes.errorCodeConnection) {
                    try {
                        DbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(profileId, retryCount - 1, null);
                    } catch (Exception e1) {
                        Log.i(SdkConstants.logTag, e1.toString());
                    }
                }
            }
        }
        else {
            // No retries remain: the profile id leaves the pending set, and payment is re-enabled
            // only when consume is set.
            billingManager.pendingProfileIds.remove(profileId);
            if (consume) {
                InviteDialogManager.getInstance().enablePayAndHideDialog(GyooGameSDKApi.gameActivity);
            }
            if (googleError) {
                try {
                    DbHelper.getSqlManager(Utils.getApp()).updateGGErrorOrder(profileId, 3, DateUtil.getSqlTime());
                } catch (Exception e1) {
                }
                // The game only hears of the Google error if the asset config enables pay-error
                // returns and a callback is registered.
                if (AssetConfigLoader.isPayErrorReturn(GyooGameSDKApi.gameActivity)) {
                    if (billingManager.callback != null) {
                        billingManager.callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeDevice, String.format("notifyGoogle error"), ""));
                    }
                }
            }
            else {
                if (result != ErrorCodes.errorCodeConnection) {
                    // After a server rejection the purchase is still consumed, and a consume-error
                    // event is sent when both ids are present.
                    billingManager.consumePurchase(purchase, consume);
                    if (!TextUtils.isEmpty(profileId) && !TextUtils.isEmpty(orderId)) {
                        NetworkReporter.networkWithEventError(Utils.getApp(), GyooReportEventName.EYU_ERROR_NOTIFY_GOOGLE_CONSUME, billingManager.buildReportJson(orderId, profileId, accountId, "notifyGoogleManage", 0, e.getMessage()), billingManager.parseUserId(accountId));
                    }
                }
            }
        }
        if (result != ErrorCodes.errorCodeConnection) {
            if (!TextUtils.isEmpty(profileId) && !TextUtils.isEmpty(orderId)) {
                NetworkReporter.networkWithPayFail(profileId, 4, String.valueOf(result), billingManager.buildReportJson(orderId, profileId, accountId, "notifyGoogleManage", 0, e.getMessage()), billingManager.parseUserId(accountId));
                NetworkReporter.networkWithEventError(Utils.getApp(), GyooReportEventName.EYU_CUSTOM_PURCHASE, billingManager.buildReportJson(orderId, profileId, accountId, "notifyGoogleManage", 0, e.getMessage()), billingManager.parseUserId(accountId));
            }
        }
    }


    @Override
    public void EyuApiSuccessCallBack(JSONObject object) {
        try {
            // Uses the profileId given to the constructor; a failed insert is ignored and
            // consumption goes ahead.
            DbHelper.getSqlManager(Utils.getApp()).addGGorder(profileId, purchase.getOrderId(), purchase.getPurchaseToken(), 0);
        } catch (Exception e) {
        }
        billingManager.consumePurchase(purchase, consume);
    }
}
