/*
 * Sends analytics events to AppsFlyer behind the AnalyticsService interface, as a lazily created
 * singleton. applicationInit starts the library with the dev key from resources and sets started.
 * setUserId and report check that flag, so calls made before a successful start, or after a failed
 * one, are dropped silently. init does nothing.
 */
package com.brisaria.gamesdk.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.report.AnalyticsService;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics backend over AppsFlyer. The string resource eyu_ad_appsflyer holds the AppsFlyer dev
 * key; when it is empty AppsFlyer is never started and every report does nothing.
 */
public class AnalyticsReporter implements AnalyticsService {
    public static volatile AnalyticsReporter instance;
    public volatile boolean started;

    public static AnalyticsReporter getInstance() {
        // The lock is taken on every call, so racing threads still create only one instance.
        synchronized (AnalyticsReporter.class) {
            if (instance == null) {
                instance = new AnalyticsReporter();
            }
            return instance;
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void applicationInit(Context context) {
        String devKey = ResourceUtil.getString(context, "eyu_ad_appsflyer");
        if (TextUtils.isEmpty(devKey)) {
            return;
        }
        try {
            AppsFlyerLib.getInstance().init(devKey, null, context);
            AppsFlyerLib.getInstance().start(context);
            started = true;
        } catch (Exception | NoClassDefFoundError e) {
            Log.e(SdkConstants.logTag, "AppsFlyer start failed " + e);
        }
    }

    @Override
    public void setUserId(String guid) {
        if (started) {
            AppsFlyerLib.getInstance().setCustomerUserId(guid);
        }
    }

    /**
     * Logs the event with AppsFlyer; a null map sends no values.
     */
    @Override
    public void report(Context context, String event, Map params) {
        if (!started) {
            return;
        }
        // Keys are turned into text with String.valueOf, so a null key becomes "null" and
        // non-String keys become their string form. Values pass through unchanged.
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                values.put(String.valueOf(key), params.get(key));
            }
        }
        AppsFlyerLib.getInstance().logEvent(context, event, values);
        Log.i(SdkConstants.logTag, "AppsFlyer report " + event);
    }

    public static void reportToAppsFly(Context context, String event, Map params) {
        getInstance().report(context, event, params);
    }
}
