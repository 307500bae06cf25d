/*
 * Static callbacks that forward native results to Unity through UnitySendMessage. Each one targets
 * the game object named by wrapperName and picks the C# method by name, passing its data as a
 * string.
 */
package com.beldalia.base.jni;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {
    static String TAG = "[BeldaLia.JNI]";
    /**
     * This must match the name of a game object in the running Unity scene, or the messages below
     * reach no receiver.
     */
    static final String wrapperName = "SdkManager";

    /**
     * 返回键点击回调
     */
    public static void androidBack() {
        Log.i(TAG, "[Java Call Unity].DebugLog>>androidBack.");
        // UnitySendMessage always needs a string argument, so an empty string is sent when there
        // is no data.
        UnityPlayer.UnitySendMessage(wrapperName, "OnPressReturnKey", "");
    }

    /**
     * 登录完成后回调游戏
     *
     * @param resultCode 返回结果，仅为 0 时回调游戏
     * @param data       登录数据，原样传给 Unity
     */
    public static void onLoginComplete(int resultCode, String data) {
        Log.i(TAG, "[Java Call Unity].DebugLog>>onLoginComplete.");
        // A non-zero result is only logged, so Unity gets no callback for a failed login.
        if (resultCode == 0) {
            UnityPlayer.UnitySendMessage(wrapperName, "DidLoginCallback", data);
        }
    }

    /**
     * 激励广告观看完成后回调游戏
     *
     * @param data 广告结果数据，原样传给 Unity
     */
    public static void onAdsPlayComplete(String data) {
        Log.i(TAG, "[Java Call Unity].DebugLog>>onAdsPlayComplete.");
        UnityPlayer.UnitySendMessage(wrapperName, "OnAdsRewarded", data);
    }

    /**
     * Forwards the survey result string unchanged to OnSurveyCompleted.
     */
    public static void onSurveyComplete(String data) {
        Log.i(TAG, "[Java Call Unity].DebugLog>>onSurveyComplete.");
        UnityPlayer.UnitySendMessage(wrapperName, "OnSurveyCompleted", data);
    }
}
