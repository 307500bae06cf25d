/*
 * Sends the SDK's requests to the game server and passes the replies to a GyooApiCallback. Most
 * calls build a request object from the Activity or Context, fill in the logged-in user and role
 * fields, serialize it to JSON, encrypt it with a millisecond timestamp into the "ts" and "d"
 * fields (or hand it to RequestSigner.encryptMap), and post it through HttpRequestHelper under a
 * tag. networkWithInit starts a chain: a successful init stores server settings in GameConfig,
 * ApiConfig and shared preferences, then calls networkWithUpdate, whose UpdateHandler later hands
 * the init reply to the same callback. The static retryCount is shared by every init attempt. The
 * share, invite and invite-award calls only log what the server returns.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.R.HttpRequestHelper;
import com.brisaria.gamesdk.entity.BaseRequest;
import com.brisaria.gamesdk.entity.DataRequest;
import com.brisaria.gamesdk.entity.RoleInfo;
import com.brisaria.gamesdk.entity.SessionRequest;
import com.brisaria.gamesdk.entity.UserRequest;
import com.brisaria.gamesdk.module.ModuleManager;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonUtils;
import com.brisaria.gamesdk.util.JsonValidator;
import com.brisaria.gamesdk.util.RequestSigner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkApi {

    // 初始化失败重连次数
    public static int retryCount = 3;

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Activity 配置接口。
     * ts:时间戳
     * d:数据加密
     */
    public static void networkActivityConfig(final Activity activity, HashMap config_params, final GyooApiCallback callback) {
        // The same timestamp string is posted as "ts" and also passed to encryptTS with the JSON,
        // so both values must come from this one variable.
        String ts = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> maps = new HashMap<>();

        // Built outside the try, so an exception while creating the request reaches the caller
        // instead of the callback.
        final SessionRequest sessionRequest = new SessionRequest().create(activity);
        try {
            sessionRequest.user.user_id = UserManager.getUserLoginName();
            // A null map is replaced with a fresh one. Otherwise the caller's own map is changed
            // in place, since "host" and "language" are written into it.
            if (config_params == null){
                config_params = new HashMap<>();
            }
            // Always overwritten, so any "host" the caller supplied is replaced.
            config_params.put("host",ApiConfig.HD_API_URL());
            // The language has three cases. A missing key gets the system language. A null or
            // blank value such as "  " also gets the system language. Any other string is passed
            // through AssetConfigLoader.getGameLanguage and the result replaces it.
            if (!config_params.containsKey("language")){
                config_params.put("language",GyooUtil.getSystemLanguage());
            }else {
                Object value = config_params.get("language");
                // A non-String language value throws here. The catch below then fails the
                // callback, and nothing is posted.
                if (value == null || TextUtils.isEmpty(((String)value).trim())){
                    config_params.put("language",GyooUtil.getSystemLanguage());
                }else {
                    String cfgLanguage = AssetConfigLoader.getGameLanguage(activity,(String)value);
                    config_params.put("language",cfgLanguage);
                }
            }
            sessionRequest.config_params = config_params;

            maps.put("ts", ts);
            maps.put("d", RequestSigner.encryptTS(JsonUtils.toJson(sessionRequest), ts));
        }catch (Exception e){
            e.printStackTrace();
            callback.EyuApiFailCallBack(new Error(e.toString()));
            return;
        }
        HttpRequestHelper.post(ApiConfig.ACTIVITY_CONFIG_URL(), maps, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The callback gets an Error whose message is this JSON text, with result errorCodeConnection
                // and the transport error under "error".
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("result", ErrorCodes.errorCodeConnection);
                    errorJson.put("msg", "网络连接错误");
                    errorJson.put("error", error_msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Error error = new Error(errorJson.toString());
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                GameLog.showLogI("networkH5JumpConfig"+obj.toString());
                // optInt gives 0 when "result" is missing or not numeric, so such a reply takes
                // the failure branch. Only 1 counts as success, and in every other case the whole
                // reply JSON becomes the Error message.
                int result = obj.optInt("result");
                if (result == 1) {
                    callback.EyuApiSuccessCallBack(obj);
                } else {
                    Error error = new Error(obj.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "activity_config");
    }

    /**
     * With canThrowError true, a connection failure re-runs this method with the same callback
     * until the retries run out. With it false, the first failure is reported at once and
     * retryCount is left as it is.
     */
    public static void networkWithInit(Activity activity, GyooApiCallback callback, boolean canThrowError) {
        HashMap<String, String> maps = new HashMap<>();
        BaseRequest request = new BaseRequest().create(activity);
        RequestSigner.encryptMap(maps, request);
        // Each handler hides the loading view before doing anything else, so a retry hides it and
        // then shows it again for the next attempt.
        GyooUtil.showLoading(activity, SdkConstants.loadingText);
        GameLog.showLogHttp(ApiConfig.SDK_INIT_URL(), JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.SDK_INIT_URL(), maps, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GyooUtil.hideLoading(activity);
                if (canThrowError) {
                    // Decremented before the check. From 3 the count goes 2, 1, 0 over three
                    // retries, and the fourth failure makes it -1 and reports. That is four
                    // attempts in all; the count then starts again for the next init.
                    NetworkApi.decrementRetryCount(1);
                    if (NetworkApi.getRetryCount() >= 0) {
                        GameLog.showLogI("INIT断网重连还剩" + NetworkApi.getRetryCount() + "次");
                        // Failures in between are not reported. The callback hears only from a
                        // retry that succeeds or from the final failure.
                        NetworkApi.networkWithInit(activity,callback, canThrowError);
                    } else {
                        GyooUtil.toast(activity,
                                ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), true);
                        callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection,
                                ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg));
                        NetworkApi.retryCount = 3;
                    }
                } else {
                    callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection,
                            ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg));
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                GyooUtil.hideLoading(activity);
                // Reset on any HTTP success, even when the server's "result" is not 1.
                NetworkApi.retryCount = 3;
                GameLog.showLogI("networkWithInit", obj.toString());
                int result = obj.optInt("result");
                if (result == 1) {
                    // Set before "data" is read, so it stays true even if the parsing below
                    // throws. The update step still runs in that case.
                    GameConfig.initialized = true;
                    // Any exception here, such as a missing "data" object or a non-boolean flag,
                    // is only logged. Settings stored before the failing step keep their new
                    // values, and later ones are not set.
                    try {
                        JSONObject data = obj.getJSONObject("data");
                        // passportBase changes only when "apiUrl" is present and non-null.
                        // Otherwise the earlier base stays.
                        if (JsonValidator.hasAndNotNull(data,"apiUrl")){
                            ApiConfig.passportBase = data.getString("apiUrl");
                        }

                        if (JsonValidator.hasAndNotNull(data,"ext_config")){
                            JSONObject ext_config = data.getJSONObject("ext_config");
                            if (JsonValidator.hasAndNotNull(ext_config,"appsflyer")){
                                JSONObject appsflyerConfig = ext_config.getJSONObject("appsflyer");
                                JSONObject xDaysLogin = null;
                                // Every pair where both key and value are non-empty goes into a
                                // fresh extraParams map. Each value is also added to
                                // GameConfig.keys if that list exists and does not already hold
                                // it. For example, {"3":"login_3"} gives extraParams
                                // {"3":"login_3"} and adds "login_3" to keys.
                                if (JsonValidator.hasAndNotNull(appsflyerConfig,"event_x_days_login")){
                                    xDaysLogin = appsflyerConfig.getJSONObject("event_x_days_login");
                                    Iterator<String> it = xDaysLogin.keys();
                                    String key = null;
                                    String value = null;
                                    // A new map is made only when this section is present.
                                    // Otherwise the previous extraParams stays.
                                    GameConfig.extraParams = new ArrayMap<>();
                                    while (it.hasNext()){
                                        key = it.next();
                                        value = xDaysLogin.getString(key);
                                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                                            GameConfig.extraParams.put(key,value);
                                            if (GameConfig.keys != null && !GameConfig.keys.contains(value)){
                                                GameConfig.keys.add(value);
                                            }
                                        }
                                    }
                                }
                            }
                            // The section named by SdkConstants.facebookChannel is copied the same
                            // way into a new cachedParams map, skipping empty keys or values.
                            if (JsonValidator.hasAndNotNull(ext_config,SdkConstants.facebookChannel)){
                                GameConfig.cachedParams = new ArrayMap<>();
                                JSONObject fcb = ext_config.getJSONObject(SdkConstants.facebookChannel);
                                Iterator<String> fks = fcb.keys();
                                String key = null;
                                String value = null;
                                while (fks.hasNext()){
                                    key = fks.next();
                                    value = fcb.getString(key);
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                                        GameConfig.cachedParams.put(key, value);
                                    }
                                }
                            }
                        }

                        // Both flags are written to preferences only when present, so a missing
                        // flag leaves the last stored value in place.
                        if (JsonValidator.hasAndNotNull(data,"faqs_status")){
                            boolean status = data.getBoolean("faqs_status");
                            SPUtils.getInstance().put(PrefKeys.faqsStatusKey, status);
                        }

                        if (JsonValidator.hasAndNotNull(data,"package_auditing_status")){
                            boolean status = data.getBoolean("package_auditing_status");
                            SPUtils.getInstance().put(PrefKeys.packageAuditingKey, status);
                        }
                        // optString returns an empty string when a key is missing, so these two
                        // URLs are always overwritten on a successful init.
                        ApiConfig.protocolUrl = data.optString("protocol");
                        ApiConfig.privacyUrl = data.optString("privacy");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(SdkConstants.logTag,e.toString());
                    }

                    // The callback is not called here. The full init reply is passed along and
                    // reaches the callback through UpdateHandler, or through the update dialog's
                    // cancel action.
                    networkWithUpdate(activity, callback, obj);

                    // Uses GyooGameSDKApi.gameActivity rather than the activity argument. This
                    // runs as soon as networkWithUpdate returns.
                    ModuleManager.getInstance().init(GyooGameSDKApi.gameActivity);
                } else {
                    // When the result is not 1, GameConfig.initialized is not set, and the update
                    // check and module setup are skipped.
                    Error error = new Error(obj.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "sdkinit");
    }

    public static void networkWithShare(Activity activity, String fb_title, String fb_imageUrl, GyooApiCallback callback) {
        // The map starts from SdkCore's public header for this activity, and the share fields are
        // added to it.
        HashMap<String, String> mParams = SdkCore.getPublickHeader(activity);
        mParams.put("fb_title", fb_title);
        mParams.put("fb_imageUrl", fb_imageUrl);
        mParams.put("uid", SPUtils.getInstance().getString(PrefKeys.userIdKey));
        // The signature is computed from the map as it stands at this point, so a field added
        // later is not part of its input.
        mParams.put("sign", GyooUtil.sign(mParams));
        JSONObject json = new JSONObject();
        try {
            json.put("result", 1);
            json.put("msg", "分享成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported before the request is even sent. The callback gets this fixed JSON
        // whatever the server later returns.
        callback.EyuApiSuccessCallBack(json);
        HttpRequestHelper.post(ApiConfig.SDK_FB_SHARE(), mParams, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("SHARE" + error_msg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
            }
        }, "share");
    }

    // sub 入口分享：
    public static void networkWithShareSub(Activity activity, String share_title, String share_content, String share_channel, String share_link, String share_type) {
        // There is no callback. Every failure, including a null InviteDeepLink.inviteParams map
        // throwing on containsKey, is only printed, and nothing is posted.
        try {
            String ts = String.valueOf(System.currentTimeMillis());
            UserRequest userRequest = new UserRequest().create(activity);
            userRequest.user.user_id = UserManager.getUserLoginName();
            HashMap<String, String> realInviteParams = InviteDeepLink.inviteParams;
            JSONObject data = new JSONObject();
            data.put("share_type", share_type);
            data.put("share_channel", share_channel);
            JSONObject share_data = new JSONObject();
            share_data.put("user_id", UserManager.getUserLoginName());
            // Each role field present in inviteParams is copied both into the request's user and
            // into share_data. Absent keys leave the user fields as UserRequest.create set them.
            if (realInviteParams.containsKey("role_id")) {
                userRequest.user.role_id = realInviteParams.get("role_id");
                share_data.put("role_id", realInviteParams.get("role_id"));
            }
            if (realInviteParams.containsKey("role_name")) {
                userRequest.user.role_name = realInviteParams.get("role_name");
                share_data.put("role_name", realInviteParams.get("role_name"));
            }
            if (realInviteParams.containsKey("server_id")) {
                userRequest.user.server_id = realInviteParams.get("server_id");
                share_data.put("server_id", realInviteParams.get("server_id"));
            }
            if (realInviteParams.containsKey("server_name")) {
                userRequest.user.server_name = realInviteParams.get("server_name");
                share_data.put("server_name", realInviteParams.get("server_name"));
            }
            if (realInviteParams.containsKey("role_level")) {
                userRequest.user.role_level = realInviteParams.get("role_level");
                share_data.put("role_level", realInviteParams.get("role_level"));
            }
            if (realInviteParams.containsKey("vip_level")) {
                userRequest.user.vip_level = realInviteParams.get("vip_level");
                share_data.put("vip_level", realInviteParams.get("vip_level"));
            }
            share_data.put("share_title", share_title);
            share_data.put("share_content", share_content);
            share_data.put("share_link", share_link);

            data.put("share_data", share_data);
            // The posted JSON is the serialized userRequest with a "data" key that holds
            // share_type, share_channel and share_data.
            JSONObject result = new JSONObject(JsonUtils.toJson(userRequest));
            result.put("data", data);
            HashMap<String, String> postMap = new HashMap<String, String>();
            GameLog.showLogI("userRequest:" + result);
            postMap.put("ts", ts);
            postMap.put("d", RequestSigner.encryptTS(result.toString(), ts));
            HttpRequestHelper.post(ApiConfig.LOG_SHARE_URL(), postMap, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    GameLog.showLogI("SHARE" + error_msg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    GameLog.showLogI("SHARE success");
                }
            }, "share");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邀请接口 - 给服务端
     */
    public static void networkWithInviteSuccess(Context context) {
        try {
            HashMap<String, String> inviteData = InviteDeepLink.inviteData;
            // Returns silently, with nothing posted, when there is no invite data or it has no
            // inviter "user_id".
            if (inviteData == null) return;
            if (!inviteData.containsKey("user_id")) return;
            String ts = String.valueOf(System.currentTimeMillis());
            UserRequest userRequest = new UserRequest().create(context);
            userRequest.user.user_id = UserManager.getUserLoginName();
            JSONObject data = new JSONObject();
            JSONObject share_data = new JSONObject();
            share_data.put("user_id", UserManager.getUserLoginName());
            // The current role from GameConfig.roleInfo fills the request's user. When it is null,
            // those fields keep what UserRequest.create gave them.
            RoleInfo realUserRequest = GameConfig.roleInfo;
            if (realUserRequest != null) {
                userRequest.user.role_id = realUserRequest.role_id;
                userRequest.user.role_name = realUserRequest.role_name;
                userRequest.user.server_id = realUserRequest.server_id;
                userRequest.user.server_name = realUserRequest.server_name;
                userRequest.user.role_level = realUserRequest.role_level;
                userRequest.user.vip_level = realUserRequest.vip_level;
            }
            if (inviteData.containsKey("user_id")) {
                // This replaces the logged-in name put into share_data.user_id above, so
                // share_data.user_id ends up holding the inviter's id, which is also sent as
                // from_user_id.
                share_data.put("user_id", inviteData.get("user_id"));
                data.put("from_user_id", inviteData.get("user_id"));
            }
            if (inviteData.containsKey("role_id")) {
                share_data.put("role_id", inviteData.get("role_id"));
            }
            if (inviteData.containsKey("role_name")) {
                share_data.put("role_name", inviteData.get("role_name"));
            }
            if (inviteData.containsKey("server_id")) {
                share_data.put("server_id", inviteData.get("server_id"));
            }
            if (inviteData.containsKey("server_name")) {
                share_data.put("server_name", inviteData.get("server_name"));
            }
            if (inviteData.containsKey("role_level")) {
                share_data.put("role_level", inviteData.get("role_level"));
            }
            if (inviteData.containsKey("vip_level")) {
                share_data.put("vip_level", inviteData.get("vip_level"));
            }
            if (inviteData.containsKey("share_title")) {
                share_data.put("share_title", inviteData.get("share_title"));
            }
            if (inviteData.containsKey("share_content")) {
                share_data.put("share_content", inviteData.get("share_content"));
                // share_link is given the share_content value.
                share_data.put("share_link", inviteData.get("share_content"));
            }
            if (inviteData.containsKey("invite_channel")) {
                data.put("invite_channel", inviteData.get("invite_channel"));
            }
            if (inviteData.containsKey("invite_type")) {
                data.put("invite_type", inviteData.get("invite_type"));
            }
            data.put("share_data", share_data);
            JSONObject result = new JSONObject(JsonUtils.toJson(userRequest));
            result.put("data", data);
            HashMap<String, String> postMap = new HashMap<String, String>();
            GameLog.showLogI("userRequest:" + result);
            postMap.put("ts", ts);
            postMap.put("d", RequestSigner.encryptTS(result.toString(), ts));
            HttpRequestHelper.post(ApiConfig.LOG_INVITE_URL(), postMap, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    GameLog.showLogI("invite" + error_msg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    GameLog.showLogI("invite success:" + obj);
                }
            }, "invite");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邀请奖励 - 给服务端
     */
    public static void networkWithSendInviteAward(Activity activity, Map data) {
        // A null map, or a non-String value for any role key, throws inside the try. The error is
        // only printed and nothing is posted.
        try {
            String ts = String.valueOf(System.currentTimeMillis());
            UserRequest userRequest = new UserRequest().create(activity);
            JSONObject result_data = new JSONObject();
            RoleInfo realUserRequest = GameConfig.roleInfo;
            userRequest.user.user_id = UserManager.getUserLoginName();
            if (realUserRequest != null) {
                userRequest.user.role_id = realUserRequest.role_id;
                userRequest.user.role_name = realUserRequest.role_name;
                userRequest.user.server_id = realUserRequest.server_id;
                userRequest.user.server_name = realUserRequest.server_name;
                userRequest.user.role_level = realUserRequest.role_level;
                userRequest.user.vip_level = realUserRequest.vip_level;
            }
            JSONObject invite_data = new JSONObject();

            if (data.containsKey("role_id")) {
                invite_data.put("role_id", (String) data.get("role_id"));
            }
            if (data.containsKey("role_name")) {
                invite_data.put("role_name", (String) data.get("role_name"));
            }
            if (data.containsKey("server_id")) {
                invite_data.put("server_id", (String) data.get("server_id"));
            }
            if (data.containsKey("server_name")) {
                invite_data.put("server_name", (String) data.get("server_name"));
            }
            if (data.containsKey("role_level")) {
                invite_data.put("role_level", (String) data.get("role_level"));
            }
            if (data.containsKey("vip_level")) {
                invite_data.put("vip_level", (String) data.get("vip_level"));
            }

            // The receiver's own login name is sent as the "user_id" of invite_data, alongside the
            // role fields copied from the map.
            invite_data.put("user_id", UserManager.getUserLoginName());
            result_data.put("invite_data", invite_data);


            JSONObject result = new JSONObject(JsonUtils.toJson(userRequest));
            result.put("data", result_data);
            HashMap<String, String> postMap = new HashMap<String, String>();
            GameLog.showLogI("userRequest:" + result);
            postMap.put("ts", ts);
            postMap.put("d", RequestSigner.encryptTS(result.toString(), ts));
            HttpRequestHelper.post(ApiConfig.LOG_INVITE_PRIZE_URL(), postMap, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    GameLog.showLogI("invite_prize" + error_msg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    GameLog.showLogI("invite_prize success");
                }
            }, "invite_prize");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initResObj is not part of the request. It is carried inside UpdateHandler so that the init
     * reply can be handed to the callback once the update check is done.
     */
    public static void networkWithUpdate(Activity activity, GyooApiCallback callback, final JSONObject initResObj) {
        HashMap<String, String> maps = new HashMap<>();
        DataRequest request = new DataRequest().create(activity);
        RequestSigner.encryptMap(maps, request);
        GameLog.showLogHttp(ApiConfig.SDK_UPDATE_URL(), JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.SDK_UPDATE_URL(), maps, new UpdateHandler(callback, activity, initResObj), "update");
    }

    /**
     * Subtracts amount from the shared counter and returns the new value. networkWithInit always
     * passes 1.
     */
    public static int decrementRetryCount(int amount) {
        return retryCount -= amount;
    }

}
