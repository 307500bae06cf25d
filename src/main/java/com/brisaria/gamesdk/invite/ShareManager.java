/*
 * Opens the system share chooser for plain text and reports the outcome through a one-shot static
 * callback. shareText stores the callback, title and content in static fields before launching;
 * the host's onActivityResult then reports success, including a share report to NetworkApi, or
 * failure, and clears the callback.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.content.Intent;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;

import java.util.Map;

import org.json.JSONObject;

public class ShareManager {

    /**
     * Set by shareText and cleared after the first result, so later results are ignored until the
     * next share.
     */
    public static GyooApiCallback callback;

    public static String shareTitle;
    public static String shareContent;

    /**
     * requestCode is not checked, so the host should forward only results for
     * SdkConstants.shareRequestCode.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (resultCode == Activity.RESULT_OK) {
                    jsonObject.put("result", ErrorCodes.successCode);
                    jsonObject.put("msg", "Share Success");
                    NetworkApi.networkWithShareSub(activity,shareTitle,shareContent,"os","","message");
                    callback.EyuApiSuccessCallBack(jsonObject);
                } else {
                    // On any non-OK result the Error message is the JSON text, for example
                    // {"result":11033,"msg":"Share Cancel"}.
                    jsonObject.put("result", 11033);
                    jsonObject.put("msg", "Share Cancel");
                    Error error = new Error(jsonObject.toString());
                    callback.EyuApiFailCallBack(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when building the result threw, so each share is answered at most once.
            callback = null;
        }
    }

    public static void shareText(Activity activity, String title, String content, String channel, Map shareParams, GyooApiCallback eyuApiCallback) {
        callback = eyuApiCallback;
        shareTitle = title;
        shareContent = content;
        try {
            Intent sendIntent = new Intent(); //创建一个intent
            sendIntent.setAction(Intent.ACTION_SEND);//说明动作
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);//要发送的内容
            sendIntent.setType("text/plain");
            // If launching fails the exception is only printed and the stored callback stays set
            // until a later result arrives.
            activity.startActivityForResult(Intent.createChooser(sendIntent, title), SdkConstants.shareRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
