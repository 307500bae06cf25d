/*
 * Entry points Unity calls to request native work. Each method copies its string arguments into a
 * Bundle, or an empty string for login. It then posts the data to the bridge with a message-type
 * integer from Defines. getDeviceId is the only method that returns a value directly.
 */
package com.beldalia.base.jni;

import android.os.Bundle;
import android.util.Log;

import com.beldalia.base.Defines;
import com.beldalia.base.BeldaLiaHelper;

/**
 * Static entry points called from Unity. Every call except getDeviceId dereferences
 * BeldaLiaHelper.bridge, so it must be assigned before Unity calls in.
 */
public class UnityCallJava {
    /**
     * This holds the same tag value as JavaCallUnity, so one log filter shows traffic in both
     * directions.
     */
    static String TAG = "[BeldaLia.JNI]";

    /**
     * 拉起登录
     */
    public static void pullLogin() {
        Log.i(TAG, "[Unity Call Java].DebugLog>>pullLogin.");
        // Login carries no parameters, so the MSG_LOGIN handler receives an empty String instead
        // of a Bundle.
        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_LOGIN.toInt(), "");
    }

    public static void reportEvent(String channel, String eventName,  String customParams) {
        Log.i(TAG, "[Unity Call Java].DebugLog>>reportEvent, channel: " + channel + ", eventName: " + eventName + ". customParams: " + customParams);
        // The receiving handler must read these exact keys; a renamed key makes Bundle.getString
        // return null there.
        Bundle data = new Bundle();
        data.putString("channel", channel);
        data.putString("eventName", eventName);
        data.putString("customParams", customParams);
        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_REPORT.toInt(), data);
    }

    /**
     * Uses the same keys as reportEvent minus channel, and customParams stays an unparsed string.
     */
    public static void playAds(String eventName, String customParams) {
        Log.i(TAG, "[Unity Call Java].DebugLog>>playAds, eventName: " + eventName + ". customParams: " + customParams);
        Bundle data = new Bundle();
        data.putString("eventName", eventName);
        data.putString("customParams", customParams);
        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_ADS.toInt(), data);
    }

    public static void questionnaireSurvey(String language) {
        Log.i(TAG, "[Unity Call Java].DebugLog>>questionnaireSurvey, language: " + language);

        Bundle data = new Bundle();
        data.putString("language", language);

        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_QUESTIONNAIRE_SURVEY.toInt(), data);
    }

    public static void openURL(String uri) {
        Log.i(TAG, "[Unity Call Java].DebugLog>>openURL, uri: " + uri);

        Bundle data = new Bundle();
        data.putString("uri", uri);

        // The uri is forwarded exactly as Unity supplied it, with no checks done here.
        BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_OPEN_URL.toInt(), data);
    }

    public static String getDeviceId() {
        // Unlike the other calls this never touches the bridge and answers synchronously.
        return BeldaLiaHelper.getDeviceId();
    }
}
