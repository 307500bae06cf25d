/*
 * Forwards analytics events to the Facebook App Events logger through a single shared instance.
 * init creates the logger only when a string resource enables it. Until then, report and sdkReport
 * do nothing. Both catch ordinary exceptions and NoClassDefFoundError, so an app built without the
 * Facebook SDK classes logs an error instead of crashing. The other interface methods and onResume
 * are empty.
 */
package com.brisaria.gamesdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.brisaria.gamesdk.report.AnalyticsService;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.Map;

public class FacebookReport implements AnalyticsService {

    public String tag = "FacebookReport";
    public static volatile FacebookReport instance;

    public AppEventsLogger logger;

    /**
     * Takes the class lock on every call, not only the first, and constructs the instance once.
     */
    public static FacebookReport getInstance() {
        synchronized (FacebookReport.class) {
            if (instance == null) {
                instance = new FacebookReport();
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {


        try {
            // Reads the string resource named "eyu_ad_facebook". If the resource ID lookup or
            // getString fails, the exception is caught below and the logger stays null.
            String facebook_sdk_enble = context.getString(ResourceUtil.getStringId(context, "eyu_ad_facebook"));

            // Only the exact value "1" enables logging. Any other value, including "true", leaves
            // the logger null.
            if ("1".equals(facebook_sdk_enble)) {
                logger = AppEventsLogger.newLogger(context);
                GameLog.showLogD(tag, "init");
            }
        } catch (Exception | NoClassDefFoundError e) {
            GameLog.showLogE(tag, "❌====FACEBOOKREPORT_init失败" + e.getMessage());
        }
    }

    @Override
    public void applicationInit(Context context) {

    }

    @Override
    public void setUserId(String openid) {


    }


    /**
     * Each value goes through String.valueOf, so {"level": 5} becomes the bundle entry "level" =
     * "5", and a null value becomes the text "null". A key that is not a String fails the cast,
     * and the whole event is dropped with an error log. A null eventData sends the event with an
     * empty bundle.
     */
    @Override
    public void report(Context context, String eventName, Map eventData) {


        if (logger != null) {
            try {
                Bundle parameters = new Bundle();
                if (eventData != null) {
                    for (Object key : eventData.keySet()) {
                        String mKey = (String) key;
                        parameters.putString(mKey, String.valueOf(eventData.get(mKey)));
                    }
                }
                logger.logEvent(eventName, parameters);
                GameLog.showLogD(tag, "✅====" + " FacebookReport report " + eventName);
            } catch (Exception | NoClassDefFoundError e) {
                GameLog.showLogE(tag, "❌====FACEBOOKREPORT_report失败" + e.getMessage());
            }
        }

    }

    /**
     * Unlike report, this passes a numeric valueToSum and takes a ready-made Bundle. The caller
     * owns the bundle's contents.
     */
    public void sdkReport(String eventName, double valueToSum, Bundle parameters) {
        if (this.logger != null) {
            try {
                this.logger.logEvent(eventName, valueToSum, parameters);
                GameLog.showLogD(tag, "✅====" + " FacebookReport report " + eventName);
            } catch (Exception | NoClassDefFoundError e) {
                GameLog.showLogE(tag, "❌====FACEBOOKREPORT_report失败" + e.getMessage());
            }
        }

    }

    public void onResume(Activity activity) {
    }
}
