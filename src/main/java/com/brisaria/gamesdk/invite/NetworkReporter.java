/*
 * Sends analytics and payment reports to the backend: failed and cancelled payments, role
 * creation, role level-ups, role logins, custom events and error events. Each method follows the
 * same path: build a DataRequest from a Context, set the user id and event fields on it, let
 * RequestSigner.encryptMap fill a fresh string map from it, and post that map to an endpoint from
 * ApiConfig. The responses are only logged, and the two payment reports ignore failures. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.entity.DataRequest;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.R.HttpRequestHelper;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.RequestSigner;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkReporter {

    /**
     * Short form of the error report that uses the current login name as the user id; through the
     * four-argument overload, is_push is sent as the number 0.
     */
    public static void networkWithEventError(Context context,String errorId, String errorData) {
        networkWithEventError(context, errorId, errorData, UserManager.getUserLoginName());
    }

    /**
     * 取消支付上报
     *
     * @param orderId
     */
    public static void networkWithPayCancel(String orderId) {
        // Receives the encoded request fields from RequestSigner; only this map is posted, so
        // every field must be set on encryptData before encryptMap runs.
        HashMap<String, String> encrypt = new HashMap<>();
        // No Context is passed in, so the application context from Utils.getApp() builds the
        // request.
        DataRequest encryptData = new DataRequest().create(Utils.getApp());
        encryptData.data.put("order_id", orderId);
        // Unlike the other reports, the user id here comes from the saved preference under
        // PrefKeys.userIdKey, not from UserManager.
        encryptData.user.user_id = SPUtils.getInstance().getString(PrefKeys.userIdKey);
        RequestSigner.encryptMap(encrypt, encryptData);

        // Each method passes its own string tag as the last argument of post; this one is
        // "pay_cancel".
        HttpRequestHelper.post(ApiConfig.PAY_CANCEL_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithPayCancel " + response.toString());
            }

            // Failures of the cancel report are dropped without logging.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        }, "pay_cancel");
    }

    public static void networkWithPayFail(String orderId, int failStep, String failCode, String failMsg) {
        // The login name is passed as user_id, and the five-argument overload would also fall back
        // to it if it were empty.
        networkWithPayFail(orderId, failStep, failCode, failMsg, UserManager.getUserLoginName());
    }

    /**
     * 创建角色上报
     *
     * @param eventName
     * @param eventData
     */
    public static void networkWithRoleAdd(Activity mActivity, String eventName, Map eventData) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(mActivity);
        encryptData.user.user_id = UserManager.getUserLoginName();
        // The caller's map is copied flat into data, so its keys sit next to the fields that
        // DataRequest.create puts there; eventName is not sent.
        encryptData.data.putAll(eventData);

        RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.LOG_ROLE_ADD_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("networkWithRoleAdd" + error_msg.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleAdd" + response.toString());
            }
        }, "create_role");
    }

    /**
     * 角色升级上报
     *
     * @param eventName
     * @param eventData
     */
    public static void networkWithRoleLevelUp(Activity mActivity, String eventName, Map eventData) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(mActivity);
        encryptData.user.user_id = UserManager.getUserLoginName();
        // Same steps as networkWithRoleAdd; only the endpoint and the "up_role" tag differ.
        encryptData.data.putAll(eventData);


        RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.LOG_ROLE_LEVEL_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("networkWithRoleLevelUp" + error_msg.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleLevelUp" + response.toString());
            }
        }, "up_role");
    }

    /**
     * 角色登录上报
     *
     * @param eventName
     * @param eventData
     */
    public static void networkWithRoleLogin(Activity mActivity, String eventName, Map eventData) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(mActivity);
        encryptData.user.user_id = UserManager.getUserLoginName();
        // Same steps as the other role reports, posted to LOG_ROLE_LOGIN_URL with the "login_role"
        // tag.
        encryptData.data.putAll(eventData);

        RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.LOG_ROLE_LOGIN_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("networkWithRoleLogin" + error_msg.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithRoleLogin" + response.toString());
            }
        }, "login_role");
    }

    /**
     * Unlike the role reports, the caller's map is nested under event_data with eventName as
     * event_id, and the role fields are copied onto the user block.
     */
    public static void networkWithUploadToServer(Activity mActivity, String eventName, Map eventData) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(mActivity);
        encryptData.user.user_id = UserManager.getUserLoginName();
        try {
            // Each value is cast to String; a non-String value throws, the catch swallows it, and
            // any role fields after it are left unset while the report is still sent.
            if (eventData.containsKey("role_id")) {
                encryptData.user.role_id = (String) eventData.get("role_id");
            }
            if (eventData.containsKey("role_name")) {
                encryptData.user.role_name = (String) eventData.get("role_name");
            }
            if (eventData.containsKey("server_id")) {
                encryptData.user.server_id = (String) eventData.get("server_id");
            }
        } catch (Exception e) {
        }
        // The raw map is stored first, so if the Gson round-trip below throws, the report still
        // carries the original map.
        encryptData.data.put("event_data",eventData);
        encryptData.data.put("event_id",eventName);
        try{
            Type type=new TypeToken<Map<String,Object>>(){}.getType();
            // When it succeeds, event_data is replaced with the event's map serialized by Gson
            // and read back as a plain map.
            encryptData.data.put("event_data",GsonUtils.fromJson(GsonUtils.toJson(eventData),type));
        }catch (Exception e){
        }
       // Runs only after event_data holds its final value, because encryptMap reads from
       // encryptData.
       RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.LOG_EVENT_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("networkWithUploadToServer" + error_msg.toString());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUploadToServer" + response.toString());
            }
        }, "event_report");
    }

    public static void networkWithEventError(Context context,final String errorId,final String errorData, String user_id) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(context);
        // The user id is used exactly as given, with no fallback for an empty value.
        encryptData.user.user_id = user_id;
        encryptData.data.put("error_id", errorId);
        encryptData.data.put("error_msg", errorId);
        // Stored as a Long here, while the five-argument overload stores the caller's String.
        encryptData.data.put("is_push", 0L);
        try{
            Type type=new TypeToken<Map<String,Object>>(){}.getType();
            // errorData is parsed as a JSON object into a map; if parsing throws, error_data is
            // left out and the error report is still posted.
            encryptData.data.put("error_data",GsonUtils.fromJson(errorData,type));
        }catch (Exception e){
        }


        RequestSigner.encryptMap(encrypt, encryptData);

        // Both success and failure are logged, both with the same " networkWithEventError "
        // prefix.
        HttpRequestHelper.post(ApiConfig.LOG_EVENT_ERROR_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithEventError " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI(" networkWithEventError " + error_msg.toString());
            }
        }, "event_error");
    }


    /**
     * 支付失败上报
     *
     * @param orderId
     * @param failStep
     * @param failCode
     * @param failMsg
     */

    public static void networkWithPayFail(String orderId, int failStep, String failCode, String failMsg, String user_id) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(Utils.getApp());
        encryptData.data.put("order_id", orderId);
        // failStep is stored as a boxed int, next to the string fields.
        encryptData.data.put("fail_step", failStep);
        encryptData.data.put("fail_code", failCode);
        encryptData.data.put("fail_msg", failMsg);

        // An empty or null user_id falls back to the login name; for example, passing "" sends
        // UserManager.getUserLoginName(), while "u42" is sent unchanged.
        if (TextUtils.isEmpty(user_id)) {
            encryptData.user.user_id = UserManager.getUserLoginName();
        } else {
            encryptData.user.user_id = user_id;
        }

        RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.PAY_FAIL_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithPayFail " + response.toString());
            }

            // Failures of the fail report are ignored, the same as for the cancel report.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        }, "pay_failed");
    }

    /**
     * 错误事件上报
     *
     * @param errorId
     * @param errorData
     */
    public static void networkWithEventError(Context context,final String errorId,final String errorData,String user_id,String isPush) {
        HashMap<String, String> encrypt = new HashMap<>();
        DataRequest encryptData = new DataRequest().create(context);
        encryptData.user.user_id = user_id;
        encryptData.data.put("error_id",errorId);
        encryptData.data.put("error_msg",errorId);
        // is_push is the caller's string as given, which lets a caller mark the report as a push.
        encryptData.data.put("is_push",isPush);
        try{
            Type type=new TypeToken<Map<String,Object>>(){}.getType();
            encryptData.data.put("error_data",GsonUtils.fromJson(errorData,type));
        }catch (Exception e){
            // Parse errors are printed here, while the four-argument overload swallows them
            // without printing.
            e.printStackTrace();
        }


        RequestSigner.encryptMap(encrypt, encryptData);

        HttpRequestHelper.post(ApiConfig.LOG_EVENT_ERROR_URL(), encrypt, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI(" networkWithEventError " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI(" networkWithEventError " + error_msg.toString());
            }
        }, "event_error");
    }




}
