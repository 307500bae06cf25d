/*
 * Fans analytics calls out to three singleton reporters: AnalyticsReporter, a Facebook reporter
 * and a Firebase reporter. Generic events go to all three in that order, while the lifecycle hooks
 * reach only some of them. Purchase reporting builds its own maps and sends them to
 * AnalyticsReporter alone.
 */
package com.brisaria.gamesdk.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.analytics.FirebaseReporter;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.GameLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager implements AnalyticsService{

    public static volatile ReportManager instance;


    /**
     * Takes the lock on every call, then creates the shared instance once.
     */
    public static ReportManager getInstance() {
        synchronized (ReportManager.class) {
            if (null == instance) {
                instance = new ReportManager();
            }
        }
        return instance;
    }


    /**
     * init reaches only the Firebase reporter, while applicationInit reaches all three.
     */
    @Override
    public void init(Context context) {
        FirebaseReporter.getInstance().init(context);
    }

    @Override
    public void applicationInit(Context context) {
        AnalyticsReporter.getInstance().applicationInit(context);
        FacebookReport.getInstance().applicationInit(context);
        FirebaseReporter.getInstance().applicationInit(context);
    }

    /**
     * Only the Facebook reporter receives resume events.
     */
    public void onResume(Activity activity) {
        FacebookReport.getInstance().onResume(activity);
    }

    @Override
    public void setUserId(String guid) {
        AnalyticsReporter.getInstance().setUserId(guid);
        FacebookReport.getInstance().setUserId(guid);
        FirebaseReporter.getInstance().setUserId(guid);
    }

    /**
     * The same params map instance is handed to each reporter in turn.
     */
    @Override
    public void report(Context context, String event, Map params) {
        AnalyticsReporter.getInstance().report(context, event, params);
        FacebookReport.getInstance().report(context, event, params);
        FirebaseReporter.getInstance().report(context, event, params);
    }

    /**
     * Sends events only when result is "1"; any other result sends nothing. The amount is divided
     * by 100 through toYuan, so "1999" becomes 19.99, and is sent as af_revenue with the currency.
     */
    public void purchaseReport(String userId,String channel,String orderId,String channelOrderId,String payMethod,String errorMsg,String amount,String result,String currency){
        double dollar= toYuan(amount) ;
        try {
            GameLog.showLogI("purchaseReport","purchaseReport");
            HashMap fbPurchaseMap = new HashMap();
            if ("1".equals(result)) {
                fbPurchaseMap.put("user_id",userId);
                fbPurchaseMap.put("af_revenue",dollar);
                fbPurchaseMap.put("af_currency",currency);
                // The detail JSON uses an empty method and error code 0.
                fbPurchaseMap.put("af_content",buildPurchaseDetail(channel,channelOrderId,orderId,userId,"",0,errorMsg));
                AnalyticsReporter.getInstance().report(Utils.getApp(), GyooReportEventName.EYU_PURCHASE,fbPurchaseMap );
                // AssetConfigLoader maps the amount to an optional extra event name; an empty
                // result skips the second event.
                String priceEventName = AssetConfigLoader.getReportPrice(Utils.getApp(), dollar);
                if (!TextUtils.isEmpty(priceEventName)) {
                    HashMap doubleMap = new HashMap();
                    // The price event copies the purchase map and replaces af_revenue with
                    // af_price, keeping user_id, currency and content.
                    doubleMap.putAll(fbPurchaseMap);
                    //不判断，都不带此字段
                    doubleMap.remove("af_revenue");
                    //无论是否为美元，都为dollar字段
                    doubleMap.put("af_price", dollar);
                    AnalyticsReporter.getInstance().report(Utils.getApp(), priceEventName, doubleMap);
                }

            }
        }catch (Exception e){
            // Exceptions raised while building or sending are logged and swallowed, so callers see
            // no failure.
            Log.i("game_sdk",e.toString());
        }

    }

    public final double toYuan(String target){
        // Parses target as a double and moves the decimal point two places left, so "250" gives
        // 2.5; a null or non-numeric string throws.
        return BigDecimal.valueOf(Double.parseDouble(target)).movePointLeft(2).doubleValue();
    }
    public final String buildPurchaseDetail(String channel, String channelOrderId, String orderId, String userId,
                                       String method, int errorCode, String errorMsg){
        JSONObject obj = new JSONObject();
        try {
            // The channel name prefixes the key, so channel "x" gives the key x_order_id.
            obj.put(channel + "_order_id",channelOrderId);
            obj.put("order_id",orderId);
            obj.put("user_id",userId);
            obj.put("method",method);
            obj.put("errorCode",errorCode);
            // A null or empty errorMsg is stored as an empty string.
            obj.put("errorMsg",TextUtils.isEmpty(errorMsg)?"":errorMsg);
        } catch (JSONException e) {
            // On a JSONException, the fields put so far are still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }

}
