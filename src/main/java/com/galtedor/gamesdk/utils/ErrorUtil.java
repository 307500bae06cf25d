/*
 * Builds JSON error payloads and forwards error events to NetworkReporter. Both builders produce
 * the same object: result, msg, and an error key only when one is given. One builder wraps the
 * text in a java.lang.Error and the other returns it as a string.
 */
package com.galtedor.gamesdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.brisaria.gamesdk.invite.NetworkReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtil {
    public static void eventError(Activity activity, String errorEvent, String errorMsg){
        NetworkReporter.networkWithEventError(activity, errorEvent, errorMsg);
    }

    public static Error getErrorJson(int result, String msg, String error){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
            // A null or empty error leaves the key out, e.g. (1, "fail", "") gives
            // {"result":1,"msg":"fail"}. With org.json, a null msg also removes its key.
            if(!TextUtils.isEmpty(error)) {
                jsonObject.put("error", error);
            }
        } catch (JSONException e) {
            // The exception is only logged, and whatever was put so far is still returned.
            e.printStackTrace();
        }
        // The Error is returned, not thrown, so the caller decides whether to throw it.
        return new Error(jsonObject.toString());
    }

    public static String getErrorJsonString(int result, String msg, String error){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
            if(!TextUtils.isEmpty(error)) {
                jsonObject.put("error", error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
