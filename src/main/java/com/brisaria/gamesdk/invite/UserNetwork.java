/*
 * Sends the SDK's signed account requests: third-party bind and unbind, login, user info, account
 * deletion and friend lookup, with updateUserInfo choosing among unbind, bind and login by
 * GameConfig.accountMode. Each method builds a DataRequest for the given context, fills its data
 * map, lets RequestSigner.encryptMap write the posted parameters into a separate HashMap, logs the
 * request and posts it asynchronously. Login goes through its own MyOkHttp instance; the others go
 * through HttpRequestHelper. Results reach the caller only through the GyooApiCallback, and login
 * and deletion also write user state back through UserManager or SPUtils.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.dialog.ConfirmDialog;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.R.HttpRequestHelper;
import com.brisaria.gamesdk.entity.DataRequest;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.response.BaseResponse;
import com.brisaria.gamesdk.response.ResponseParser;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonUtils;
import com.brisaria.gamesdk.util.RequestSigner;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; each public method starts one independent request and returns before
 * its reply arrives.
 */
public final class UserNetwork {

    /**
     * Binds a third-party account to the current user.
     */
    public static void networkWithBinding(final Activity activity, final GyooApiCallback callback,
                                          final String loginType, LoginRequest loginRequest) {
        // The loading indicator shown here is hidden in both onFailure and onSuccess, so either
        // outcome dismisses it.
        GyooUtil.showLoading(activity, SdkConstants.loadingText);
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(activity);
        // The user id comes from the stored preference rather than from loginRequest, which
        // supplies only the third-party credentials.
        request.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.userIdKey));
        request.data.put("login_type", loginType);
        request.data.put("user_code", loginRequest.login_id);
        // secret is left out entirely when null or empty, whereas token is always put, even when
        // null.
        if (!TextUtils.isEmpty(loginRequest.secret)) {
            request.data.put("secret", loginRequest.secret);
        }
        request.data.put("token", loginRequest.token);

        // Only map is posted; request serves to fill it through RequestSigner.encryptMap and for
        // the log line, so data added to request after this call would not be sent.
        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_BIND_URL(), JsonUtils.toJson(request));
        HttpRequestHelper.post(ApiConfig.USER_BIND_URL(), map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GyooUtil.hideLoading(activity);
                // Transport failures are reported with the errorCodeConnection code and the localized
                // net_connect_error text, with the raw error appended.
                Error error = ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg);
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GyooUtil.hideLoading(activity);
                GameLog.showLogI("networkWithBinding:" + response.toString());
                GameLog.showLogI("networkWithBinding" + response.toString());

                try {
                    // Exceptions from ResponseParser.handleResponse are swallowed so that the
                    // result check below always runs.
                    ResponseParser.handleResponse(response).isSuccess();
                } catch (Exception e) {
                }

                // Success means the result field equals 1; optInt yields 0 when the field is
                // missing or not convertible to a number, so such replies take the failure path.
                if (response.optInt("result") == 1) {
                    // The bind report is handed to InviteDialogManager instead of running inline. The
                    // caller's success callback does not depend on it.
                    InviteDialogManager.getInstance().send(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> map = new HashMap<>();
                            // The report reads UserManager.getUserLoginName() and
                            // GyooGameSDKApi.gameActivity when the runnable runs, not the activity
                            // or stored user id used for the bind request.
                            map.put("user_id", UserManager.getUserLoginName());
                            map.put("login_type", loginType);
                            GyooGameSDKApi.reportToServer(GyooGameSDKApi.gameActivity, SdkConstants.bindAccountTag, map);
                        }
                    });

                    // The success callback fires right after the report is queued and carries the
                    // raw reply object.
                    callback.EyuApiSuccessCallBack(response);
                } else {
                    // The Error message is the full reply JSON text, so a caller can parse result
                    // and msg back out of it.
                    Error error = new Error(response.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "user_bind");
    }


    /**
     * User login interface call, save the returned user info
     */
    public static void networkWithLogin(final Activity activity, final GyooApiCallback callback,
                                        LoginRequest loginRequest, final String loginType) {
        GyooUtil.showLoading(activity, SdkConstants.loadingText);
        // Unlike the other requests, login is posted with its own MyOkHttp instance and the tag
        // user/login instead of through HttpRequestHelper.
        MyOkHttp myOkHttp = new MyOkHttp();
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(activity);
        request.data.put("login_type", loginType);

        //json string -> map<String,String>
        Type typeStrStr = new TypeToken<Map<String, String>>() {
        }.getType();
        // loginRequest is round-tripped through Gson into a flat string map and nested under
        // login_params, so each serialized field becomes a key there; for example, login_id and
        // token keep their serialized names as map keys.
        Map<String, String> stringStringMap = GsonUtils.fromJson(GsonUtils.toJson(loginRequest), typeStrStr);
        request.data.put("login_params", stringStringMap);

        try {
            //ad_tag 转换为 map 对象
            Type typeStrObj = new TypeToken<Map<String, Object>>() {
            }.getType();
            // The default is an empty JSON object, so with no pending ad tag the request carries
            // an empty ad_tag map and the stored afTagKey preference is reset to {}.
            String adTagJson = "{}";
            if (!TextUtils.isEmpty(SdkCore.pendingAdTag)) {
                adTagJson = SdkCore.pendingAdTag;
            } else {
                SPUtils.getInstance().put(PrefKeys.afTagKey, "{}");
            }
            // A malformed pendingAdTag throws here. It is caught below, ad_tag is left out and
            // the login is still sent.
            Map<String, Object> tagMap = GsonUtils.fromJson(adTagJson, typeStrObj);
            request.data.put("ad_tag", tagMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_LOGIN_URL(), JsonUtils.toJson(request));


        myOkHttp.post()
                .url(ApiConfig.USER_LOGIN_URL())
                .params(map)
                .tag("user/login")
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        GyooUtil.hideLoading(activity);
                        Error error = ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg);
                        callback.EyuApiFailCallBack(error);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        GyooUtil.hideLoading(activity);
                        GameLog.showLogI("networkWithLogin:" + response.toString());
                        if (response.optInt("result") == 1) {
                            // The user info is stored and ThirdOrderController.initCheck is
                            // started with the application context before the caller receives the
                            // login JSON that UserManager.parserLoginJson extracts.
                            UserManager.saveUserInfo(response, activity, loginType);
                            ThirdOrderController.initCheck(activity.getApplicationContext());
                            callback.EyuApiSuccessCallBack(UserManager.parserLoginJson(response));
                        } else {
                            try {
                                // getString throws if msg is absent; the catch below then skips
                                // all UI, but the failure callback still runs.
                                String msg = response.getString("msg");
                                // The server message appears in a ConfirmDialog only when the
                                // activity is non-null and not finishing, GameConfig.reportEnabled
                                // is false and the login type is not SdkConstants.tokenType; every
                                // other case shows it as a toast.
                                if (activity != null && !activity.isFinishing() &&
                                        !GameConfig.reportEnabled && !SdkConstants.tokenType.equals(loginType)) {
                                    new ConfirmDialog(activity, msg).show();
                                } else {
                                    GyooUtil.toast(activity, msg, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                GameLog.showLogE("login : " + e.getMessage());
                            }
                            Error error = new Error(response.toString());
                            callback.EyuApiFailCallBack(error);
                        }
                    }

                });
    }

    public static void networkWithUnBinding(final Activity activity, final GyooApiCallback callback,
                                            final String loginType, LoginRequest loginRequest) {
        // Sends the same fields as networkWithBinding to the unbind endpoint; on success it only
        // forwards the reply and queues no report.
        GyooUtil.showLoading(activity, SdkConstants.loadingText);
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(activity);
        request.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.userIdKey));
        request.data.put("login_type", loginType);
        request.data.put("user_code", loginRequest.login_id);
        if (!TextUtils.isEmpty(loginRequest.secret)) {
            request.data.put("secret", loginRequest.secret);
        }
        request.data.put("token", loginRequest.token);
        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_UNBIND_URL(), JsonUtils.toJson(request));


        HttpRequestHelper.post(ApiConfig.USER_UNBIND_URL(), map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GyooUtil.hideLoading(activity);
                Error error = ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg);
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GyooUtil.hideLoading(activity);
                GameLog.showLogI("networkWithUnBinding:" + response.toString());
                GameLog.showLogI(response.toString());
                if (response.optInt("result") == 1) {
                    callback.EyuApiSuccessCallBack(response);
                } else {
                    Error error = new Error(response.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "user_unbind");
    }


    public static void networkWithUserInfo(final Activity activity, final GyooApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(activity);
        // Besides whatever DataRequest.create fills in, the request carries only the stored user
        // id.
        request.data.put("user_id", SPUtils.getInstance().getString(PrefKeys.userIdKey));
        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_INFO_URL(), JsonUtils.toJson(request));

        HttpRequestHelper.post(ApiConfig.USER_INFO_URL(), map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GyooUtil.hideLoading(activity);
                Error error = ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "net_connect_error"), error_msg);
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GyooUtil.hideLoading(activity);
                GameLog.showLogI("networkWithUserInfo", response.toString());

                try {
                    // A parse exception is printed, and the result check below still decides which
                    // callback runs.
                    ResponseParser.handleResponse(response).isSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.optInt("result") == 1) {
                    callback.EyuApiSuccessCallBack(response);
                } else {
                    Error error = new Error(response.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "userinfo");
    }


    /**
     * Deletes the account named by UserManager.getUserLoginName(); no loading indicator is
     * involved, so any Context works here, not only an Activity.
     */
    public static void requestUserDel(Context context, final GyooApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(context);
        request.data.put("user_id", UserManager.getUserLoginName());
        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_DEL_URL(), JsonUtils.toJson(request));

        HttpRequestHelper.post(ApiConfig.USER_DEL_URL(), map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                GameLog.showLogI("networkWithUserDel" + statusCode + " error_msg " + errorMsg);
                // A transport failure becomes a JSON text with result set to errorCodeConnection,
                // a fixed English msg and the raw error, then it is wrapped in an Error; a
                // JSONException while building it is printed and whatever was already put is still
                // sent.
                JSONObject response = new JSONObject();
                try {
                    response.put("result", ErrorCodes.errorCodeConnection);
                    response.put("msg", "network connection error");
                    response.put("error", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(response.toString());
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("networkWithUserDel" + response.toString());
                // Success is decided by BaseResponse.isSuccess rather than the result field; on
                // success the stored user token is cleared to an empty string before the callback
                // fires.
                BaseResponse baseResponse = new BaseResponse(response);
                if (baseResponse.isSuccess()) {
                    SPUtils.getInstance().put(PrefKeys.userTokenKey, "");
                    callback.EyuApiSuccessCallBack(response);
                } else {
                    Error error = new Error(response.toString());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }, "userdel");
    }


    /**
     * Unbinds, binds or logs in depending on the configured mode.
     */
    public static void updateUserInfo(Activity activity, GyooApiCallback callback, String loginType, LoginRequest loginRequest) {
        // The request is chosen by GameConfig.accountMode. A value matching none of the three sends
        // nothing and never calls the callback.
        if (GameConfig.accountMode == SdkConstants.accountModeUnbind) {
            // Each branch hands over the same callback, so the chosen request alone reports the
            // outcome.
            networkWithUnBinding(activity, callback, loginType, loginRequest);
        } else if (GameConfig.accountMode == SdkConstants.accountModeBind) {
            networkWithBinding(activity, callback, loginType, loginRequest);
        } else if (GameConfig.accountMode == SdkConstants.accountModeLogin) {
            // networkWithLogin takes loginRequest before loginType, the reverse order of the two
            // binding methods.
            networkWithLogin(activity, callback, loginRequest, loginType);
        }
    }

    public static void requestUserFriends(Context mActivity, final List<String> list, final String loginType, final GyooApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        DataRequest request = new DataRequest().create(mActivity);
        // The user id is set both on request.user and in the data map.
        request.user.user_id = UserManager.getUserLoginName();
        request.data.put("user_id", UserManager.getUserLoginName());
        request.data.put("login_type", loginType);
        // The third-party ids go in as a list value, not joined into one string.
        request.data.put("open_ids", list);
        RequestSigner.encryptMap(map, request);
        GameLog.showLogHttp(ApiConfig.USER_FRIENDS_URL(), JsonUtils.toJson(request));

        HttpRequestHelper.post(ApiConfig.USER_FRIENDS_URL(), map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.showLogI("requestUserFriends" + statusCode + " error_msg " + error_msg);
                // A transport failure passes on only the raw error text, without the connection
                // code that the other methods use.
                Error error = new Error(error_msg);
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GameLog.showLogI("requestUserFriends" + response.toString());
                try {
                    // Success needs result 1, a data object and a friends_list object inside it;
                    // for example, a reply with result 1 whose friends_list is an array still ends
                    // in No Friends, because optJSONObject returns null for non-object values.
                    if (response.optInt("result") == 1) {
                        JSONObject jsonObject = response.optJSONObject("data");

                        if (jsonObject != null) {
                            JSONObject jsonObjectObj = jsonObject.optJSONObject("friends_list");
                            if (jsonObjectObj != null) {
                                callback.EyuApiSuccessCallBack(jsonObjectObj);
                                // The return keeps the success path from falling through to the No
                                // Friends failure, which every other path reaches, including any
                                // exception.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Error error = new Error("No Friends");
                callback.EyuApiFailCallBack(error);
            }

        }, "UserFriends");
    }

}
