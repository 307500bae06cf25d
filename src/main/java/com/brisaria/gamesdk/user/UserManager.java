/*
 * Turns a login response into stored login state in SPUtils preferences and triggers the follow-up
 * work. saveUserInfo reads the response's "data" object and sends a login or registration
 * analytics event. It then saves the user id, token, bind status and last login type, fires
 * one-time "logged in N days" events, and stores the bind list. Finally it starts purchase checks.
 * getUserLoginName reads back the id that saveUserInfo stored, and parserLoginJson builds a
 * smaller result object from the same kind of response.
 */
package com.brisaria.gamesdk.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.brisaria.gamesdk.analytics.AnalyticsReporter;
import com.brisaria.gamesdk.billing.BillingManager;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.invite.NetworkApi;
import com.brisaria.gamesdk.report.ReportManager;
import com.brisaria.gamesdk.util.JsonValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {
    /**
     * Nothing is stored under userIdKey until saveUserInfo sees a non-empty user_id, so before the
     * first login this returns SPUtils' value for a missing key.
     */
    public static String getUserLoginName() {
        String name = SPUtils.getInstance().getString(PrefKeys.userIdKey);
        return name;
    }

    /**
     * Copies result and msg when present and non-null, and lifts data.callback up to the result's
     * "data". If "data" is missing, getJSONObject throws and the exception is caught, so the
     * caller still gets whatever result and msg were copied before that point.
     */
    public static JSONObject parserLoginJson(JSONObject jsonObject) {
        JSONObject resultJson = new JSONObject();
        try {
            if (JsonValidator.hasAndNotNull(jsonObject, "result")) {
                resultJson.put("result", jsonObject.getInt("result"));
            }
            if (JsonValidator.hasAndNotNull(jsonObject, "msg")) {
                resultJson.put("msg", jsonObject.getString("msg"));
            }
            JSONObject dataJson = jsonObject.getJSONObject("data");
            if (JsonValidator.hasAndNotNull(dataJson, "callback")) {
                resultJson.put("data", dataJson.getJSONObject("callback"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultJson;
    }

    /**
     * type is the login method; the steps run in order inside one try, so an exception stops the
     * later saves. The purchase checks at the end still run.
     */
    public static void saveUserInfo(JSONObject jsonObject, Context mContext, String type) {
        try {
            JSONObject dataJson = jsonObject.getJSONObject("data");
            String userId = null;
            // Only an explicit is_reg of 0 counts as a returning login; a missing or null is_reg
            // keeps 1 and is reported as a registration.
            int tmpIsReg = 1;
            int tmpTotalLoginDays = 0;
            String tmpUserBindStatus = "0";

            if (JsonValidator.hasAndNotNull(dataJson, "user")) {
                JSONObject userJson = dataJson.getJSONObject("user");
                if (JsonValidator.hasAndNotNull(userJson, "user_id")) {
                    userId = userJson.getString("user_id");
                }
                if (JsonValidator.hasAndNotNull(userJson, "is_reg")) {
                    tmpIsReg = userJson.getInt("is_reg");
                }
                if (JsonValidator.hasAndNotNull(userJson, "total_login_days")) {
                    tmpTotalLoginDays = userJson.getInt("total_login_days");
                }
                if (JsonValidator.hasAndNotNull(userJson, "user_bind")) {
                    String userBind = userJson.getString("user_bind");
                    // Bind status becomes "1" only when user_bind is non-empty and contains a
                    // double-quote character. For example a string with a quoted key gives "1",
                    // while "[]" or "" leaves "0".
                    if (!TextUtils.isEmpty(userBind) && userBind.contains("\"")) {
                        tmpUserBindStatus = "1";
                    }
                }
            }
            String loginToken = "";
            if (JsonValidator.hasAndNotNull(dataJson, "login_token")) {
                loginToken = dataJson.getString("login_token");
            }

            // Set before the analytics calls, and even when userId is still null.
            ReportManager.getInstance().setUserId(userId);
            // Both branches call networkWithInviteSuccess; they differ only in the event name and
            // in the key that carries the user id.
            if (tmpIsReg == 0) {
                Log.i(SdkConstants.logTag, "login");
                HashMap<String, String> eventValues = new HashMap<>();
                eventValues.put("user_id", userId);
                AnalyticsReporter.reportToAppsFly(mContext, GyooReportEventName.EYU_LOGIN_USER, eventValues);
                NetworkApi.networkWithInviteSuccess(mContext);
            } else {
                Log.i(SdkConstants.logTag, "regist");
                //注册成功事件
                HashMap<String, String> eventValues = new HashMap<>();
                eventValues.put("regist_user", userId);
                AnalyticsReporter.reportToAppsFly(mContext, GyooReportEventName.EYU_COMPLETE_REGISTRATION, eventValues);
                NetworkApi.networkWithInviteSuccess(mContext);
            }

            // An empty id keeps the previously stored id, yet the token and bind status below are
            // always overwritten. When login_token is absent, the token becomes "".
            if (!TextUtils.isEmpty(userId)) {
                SPUtils.getInstance().put(PrefKeys.userIdKey, userId);
            }
            SPUtils.getInstance().put(PrefKeys.userTokenKey, loginToken);
            SPUtils.getInstance().put(PrefKeys.bindStatusKey, tmpUserBindStatus);

            // A login of tokenType leaves the stored last login type unchanged, so it keeps naming
            // the method the user last chose.
            if (!SdkConstants.tokenType.equals(type)) {
                SPUtils.getInstance().put(PrefKeys.lastLoginTypeKey, type);
            }
            // 登录上报事件
            if (GameConfig.extraParams != null && !TextUtils.isEmpty(userId)) {
                // extraParams maps a login-day count to an event name. For example,
                // total_login_days 3 looks up key "3". The per-user preferences file
                // "event_x_days_login_<userId>" records that key as done, so each event is sent at
                // most once per user on this device.
                String eventTmp = String.valueOf(tmpTotalLoginDays);
                if (GameConfig.extraParams.containsKey(eventTmp)) {
                    String reportEvent = GameConfig.extraParams.get(eventTmp);
                    String isReported = SPUtils.getInstance("event_x_days_login_" + userId).getString(eventTmp);
                    if (TextUtils.isEmpty(isReported)) {
                        //标记为已上报
                        SPUtils.getInstance("event_x_days_login_" + userId).put(eventTmp, "1");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("user_id", userId);
                        extras.put("login_type", type);
                        GyooGameSDKApi.reportToServer((Activity) mContext, reportEvent, extras);
                    }
                }
            }

            // 保存绑定列表
            if (JsonValidator.hasAndNotNull(dataJson, "callback")) {
                JSONObject callbackObject = dataJson.getJSONObject("callback");
                if (JsonValidator.hasAndNotNull(callbackObject, "bindStatus")) {
                    // optJSONArray gives null when bindStatus is not an array, and then nothing is
                    // written, so any previously stored list stays.
                    JSONArray bindListJson = callbackObject.optJSONArray("bindStatus");
                    if (bindListJson != null) {
                        SPUtils.getInstance().put(PrefKeys.bindListKey, bindListJson.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These calls sit outside the try, so they run after every call, even when parsing failed
        // early.
        BillingManager.getInstance().queryPurchases();
        HuaweiSdkAdapter.getInstance().checkUnConsume((Activity) mContext);
    }
}
