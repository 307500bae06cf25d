/*
 * Sends analytics events and a user id to Firebase Analytics, but only when init finds the string
 * resource "eyu_ad_firebase" equal to "1". getInstance hands out one shared reporter, and init
 * must run on it first: report and setUserId do nothing while firebaseAnalytics is still null.
 * Exceptions in each method are caught and logged instead of reaching the caller.
 */
package com.brisaria.gamesdk.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.Map;

public class FirebaseReporter implements com.brisaria.gamesdk.report.AnalyticsService {
    public FirebaseAnalytics firebaseAnalytics;
    public static volatile FirebaseReporter instance;

    /**
     * Takes the class lock on every call, then creates the reporter lazily on the first call.
     */
    public static FirebaseReporter getInstance() {
        synchronized (FirebaseReporter.class) {
            if (instance == null) {
                instance = new FirebaseReporter();
            }
            return instance;
        }
    }

    @Override
    public void applicationInit(Context context) {

    }

    @Override
    public void init(Context context) {
        try {
            // Any value other than "1" leaves firebaseAnalytics null, which turns report and
            // setUserId into no-ops.
            String isOpen = context.getString(ResourceUtil.getStringId(context, "eyu_ad_firebase"));
            if ("1".equals(isOpen)) {
                Log.i(SdkConstants.logTag, "SOLMETOR_FIREBASEREPORT_INIT");
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SdkConstants.logTag, e.getMessage());
        } catch (java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }


    @Override
    public void report(Context context, String event, Map params) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                if (params != null) {
                    // Keys are cast to String and values go through String.valueOf, so {"level":
                    // 3} becomes "level" -> "3" and a null value becomes "null". A non-String key
                    // throws ClassCastException, which is caught below, and the event is not
                    // logged.
                    for (Object key : params.keySet()) {
                        bundle.putString((String) key, String.valueOf(params.get(key)));
                    }
                }
                firebaseAnalytics.logEvent(event, bundle);
                Log.i(SdkConstants.logTag, "✅==== FirebaseReport report " + event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SdkConstants.logTag, e.getMessage());
        }
    }

    @Override
    public void setUserId(String userId) {
        try {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SdkConstants.logTag, e.getMessage());
        } catch (java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
}
