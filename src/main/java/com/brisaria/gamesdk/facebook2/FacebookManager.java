/*
 * Wraps Facebook login and friend lookup for the game SDK around a lazily created singleton that
 * holds the callback manager, the login manager, the current access token and the host activity.
 * facebookInit must run first: it stores the activity, registers the single login callback and
 * picks the read permissions from a string resource. That callback sends a result either to
 * networkLogin, which logs in, binds or unbinds on the SDK server, or, while isReauthorizing is
 * set, to friendsCallback. login and facebooklogin first try a silent token refresh and fall back
 * to an interactive login. getUserFriends checks the stored bind list and the token, then
 * requestUserFriendsPage pages through Graph friends and requestSdkUserFriends maps Facebook ids
 * to SDK user ids.
 */
package com.brisaria.gamesdk.facebook2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook 登录与好友列表
 */
public class FacebookManager {

    /**
     * Returned by getCallbackManager; the callback registered in facebookInit only fires for
     * activity results passed into this manager.
     */
    public CallbackManager callbackManager;//回调
    public LoginManager loginManager;
    public GyooApiCallback loginCallback;//登录回调
    /**
     * Set by getUserFriends when the token must be renewed; the login callback invokes it instead
     * of networkLogin while isReauthorizing is true.
     */
    public GyooApiCallback friendsCallback;//重新授权回调
    /**
     * Filled from login results and token refreshes; both the friends request and networkLogin
     * read it.
     */
    public AccessToken accessToken;
    /**
     * Stored by facebookInit and used for re-login and server calls, so it is null until
     * facebookInit has run.
     */
    public Activity activity;

    //默认好友列表无权限
    public List<String> permissions = Collections.emptyList();

    public interface FacebookLoginListener {
        void facebookLoginSuccess();

        void facebookLoginFail();
    }

    /**
     * Only facebooklogin's refresh failure sets this to true; login sets it to false, and every
     * login callback branch clears it, so it covers just one interactive login.
     */
    public boolean isReauthorizing = false;
    /**
     * Holds the raw "paging" JSON of each fetched friends page in order, so entry i describes page
     * i + 1; page p is built from entry p - 2.
     */
    public List<String> pagingCursors = new ArrayList<>();

    public FacebookLoginListener facebookListener;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    public static volatile FacebookManager instance;

    /**
     * Checks once without the lock for speed and once inside it, so concurrent first calls still
     * create one instance.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否存在 FacebookLogin
     *
     * @return 是否集合
     */
    public boolean isFacebookLoginAvailable() {
        try {
            // Probing by class name lets the SDK run without the Facebook library; every public
            // entry that logs in returns early when this fails.
            Class.forName("com.facebook.login.LoginManager");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void facebookInit(final Activity context) {
        if (!isFacebookLoginAvailable()) {
            GameLog.showLogI("FacebookLogin not exist");
            return;
        }

        this.activity = context;

        callbackManager = CallbackManager.Factory.create();

        loginManager = obtainLoginManager(context);
        // Single callback for all interactive logins; which caller gets the result is decided by
        // isReauthorizing at the moment the result arrives.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GameLog.showLogI("facebook onSuccess");
                // Stored before branching so that both the friends retry and networkLogin use the
                // new token.
                accessToken = loginResult.getAccessToken();
                if (isReauthorizing) {
                    isReauthorizing = false;
                    if (friendsCallback != null) {
                        friendsCallback.EyuApiSuccessCallBack(new JSONObject());
                    }
                } else {
                    // instance is this same object, so this ends up in networkLogin with the fresh
                    // token and reports through loginCallback.
                    FacebookManager.getInstance().networkLogin(accessToken);
                }
            }

            @Override
            public void onCancel() {
                GameLog.showLogI("facebook onCancel");
                if (isReauthorizing) {
                    isReauthorizing = false;
                    if (friendsCallback != null) {
                        friendsCallback.EyuApiFailCallBack(new Error("Get AccessToken Cancel"));
                    }
                } else {
                    JSONObject errMsgObj = new JSONObject();
                    try {
                        // A cancelled login is reported as a JSON string with "result" and "msg"
                        // carried in the Error message; handleCancleOrTokenOutTime runs before the
                        // caller hears of it.
                        errMsgObj.put("result", ErrorCodes.errorCodeGaid);
                        errMsgObj.put("msg", ErrorCodes.getLocalLangMsg(context, ResourceNames.RES_PREFIX + "fb_login_cancel"));
                        GyooGameSDKApi.handleCancleOrTokenOutTime();//登录取消之后处理
                        loginCallback.EyuApiFailCallBack(new Error(errMsgObj.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (isReauthorizing) {
                    isReauthorizing = false;
                    if (friendsCallback != null) {
                        friendsCallback.EyuApiFailCallBack(new Error("Get AccessToken Failed"));
                    }
                } else {
                    if (null != error) {
                        GameLog.showLogI("facebook onError " + error.toString() + " " + error.getMessage());
                    }
                    JSONObject errMsgObj = new JSONObject();
                    try {
                        // A failed login uses errorCodeSignKey instead of the cancel code, with
                        // the same JSON-in-Error shape.
                        errMsgObj.put("result", ErrorCodes.errorCodeSignKey);
                        errMsgObj.put("msg", ErrorCodes.getLocalLangMsg(context, ResourceNames.RES_PREFIX + "fb_login_failed"));
                        GyooGameSDKApi.handleCancleOrTokenOutTime();//登录失败之后处理
                        loginCallback.EyuApiFailCallBack(new Error(errMsgObj.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // The resource must be exactly "true" to add user_friends and email; any other value
            // gives the two basic permissions, and a missing resource throws and ends in the catch
            // with the same basic set.
            String isFriendsList = context.getString(ResourceUtil.getStringId(context, "gyoo_facebook_friends"));
            if (!TextUtils.isEmpty(isFriendsList) && isFriendsList.equals("true")) {
                //好友列表
                GameLog.showLogI("好友列表权限");
                permissions = Arrays.asList("public_profile", "gaming_profile", "user_friends", "email");
            } else {
                GameLog.showLogI("普通权限");
                permissions = Arrays.asList("public_profile", "gaming_profile");
            }
        } catch (Exception e) {
            GameLog.showLogI("普通权限2");
            permissions = Arrays.asList("public_profile", "gaming_profile");
        }
    }

    /**
     * Entry point for account login: a successful silent refresh goes straight to networkLogin,
     * and otherwise the interactive login result reaches networkLogin through the registered
     * callback.
     */
    public void login(final Activity context, final GyooApiCallback callback) {
        if (!isFacebookLoginAvailable()) {
            GameLog.showLogI("FacebookLogin not exist");
            return;
        }

        loginCallback = callback;
        try {
            // Proceeds only when facebook_app_id resolves to a non-empty string; an empty value
            // skips everything, and no callback is invoked.
            if (!TextUtils.isEmpty(context.getString(ResourceUtil.getStringId(context, "facebook_app_id")))) {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken token) {
                        accessToken = token;
                        FacebookManager.getInstance().networkLogin(accessToken);
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException error) {
                        // Cleared so the interactive result is treated as an account login rather
                        // than a friends re-authorization.
                        isReauthorizing = false;
                        obtainLoginManager(context).logInWithReadPermissions(context, permissions);
                    }
                });
            }
        } catch (Exception e) {
            // A missing facebook_app_id resource makes getStringId/getString throw, and the
            // exception text is passed to the caller as the failure.
            GameLog.showLogI("facebook_app_id 不存在,请查看接入文档");
            callback.EyuApiFailCallBack(new Error(e.toString()));
        }
    }

    /**
     * Only obtains a usable token, for the friends flow; a refreshed token is reported as an empty
     * success without any server call.
     */
    public void facebooklogin(final Activity context, final GyooApiCallback callback) {
        try {
            if (!TextUtils.isEmpty(context.getString(ResourceUtil.getStringId(context, "facebook_app_id")))) {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken token) {
                        accessToken = token;
                        callback.EyuApiSuccessCallBack(new JSONObject());
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException error) {
                        // Set before the interactive login so the registered callback routes its
                        // result to friendsCallback, not networkLogin.
                        isReauthorizing = true;
                        obtainLoginManager(context).logInWithReadPermissions(context, permissions);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.EyuApiFailCallBack(new Error());
        }
    }

    public void logout() {
        if (null != loginManager) {
            loginManager.logOut();
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setFacebookListener(FacebookLoginListener facebookListener) {
        this.facebookListener = facebookListener;
    }

    public void getUserFriends(final int limit, final int page, final GyooApiCallback callback) {
        GameLog.showLogI("getUserFriends start");

        boolean isBindFacebook = false;
        // The bind list is a JSON array of channel names; friends are available only when it
        // contains "facebook". A malformed value is logged and treated as not bound.
        String newbind_list = SPUtils.getInstance().getString(PrefKeys.bindListKey);
        if (!TextUtils.isEmpty(newbind_list)) {
            try {
                JSONArray jsonarray = new JSONArray(newbind_list);
                for (int i = 0; i < jsonarray.length(); i++) {
                    String channel = jsonarray.getString(i);
                    if ("facebook".equals(channel)) {
                        isBindFacebook = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                GameLog.showLogI(e.toString());
            }
        }

        if (isBindFacebook) {
            // With a live token the page is fetched at once; otherwise the caller's callback is
            // wrapped so a successful re-login retries the same limit and page.
            if (null != accessToken && !accessToken.isExpired()) {
                requestUserFriendsPage(limit, page, callback);
            } else {
                GameLog.showLogI("accessToken is Expired");
                friendsCallback = new GyooApiCallback() {
                    @Override
                    public void EyuApiFailCallBack(Error error) {
                        callback.EyuApiFailCallBack(error);
                    }

                    @Override
                    public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                        requestUserFriendsPage(limit, page, callback);
                    }
                };

                // Uses the activity saved by facebookInit and sends the outcome to the wrapper
                // above through the login callback.
                facebooklogin(activity, friendsCallback);
            }
        } else {
            callback.EyuApiFailCallBack(new Error("not bind facebook"));
        }
    }

    /**
     * need_next_page is sent as the Graph "limit" (page size). Page 1 resets the cursor history.
     * Page p > 1 is allowed only when exactly p - 1 pages have been stored, for example page 3
     * needs two entries and reads entry 1, the paging of page 2, taking its "after" cursor.
     */
    public final void requestUserFriendsPage(int need_next_page, int page, final GyooApiCallback callback) {
        boolean isNeedRequest = true;
        Bundle parameters = new Bundle();
        if (1 == page) {
            pagingCursors.clear();
            parameters.putInt("limit", need_next_page);
        } else {
            // A skipped or repeated page number fails this size check and ends in the "Page Error"
            // failure below.
            if ((pagingCursors.size() + 1) == page) {
                try {
                    String pagingJsonString = pagingCursors.get(page - 2);
                    JSONObject pagingJsonObject = new JSONObject(pagingJsonString);
                    String next_url = pagingJsonObject.optString("next");
                    // A missing "next" link means the previous page was the last one, so no
                    // further request is made.
                    if (!TextUtils.isEmpty(next_url)) {
                        JSONObject cursorsObj = pagingJsonObject.optJSONObject("cursors");
                        if (null != cursorsObj) {
                            String after = cursorsObj.optString("after");
                            if (!TextUtils.isEmpty(after)) {
                                parameters.putInt("limit", need_next_page);
                                parameters.putString("after", after);
                            } else {
                                isNeedRequest = false;
                            }
                        } else {
                            isNeedRequest = false;
                        }
                    } else {
                        isNeedRequest = false;
                    }
                } catch (Exception e) {
                    isNeedRequest = false;
                    GameLog.showLogW("getUserFriends error:" + e.toString());
                }
            } else {
                isNeedRequest = false;
            }
        }

        if (isNeedRequest) {
            // The friends edge is requested with the saved token; limit and, for later pages,
            // after come from the Bundle built above.
            GraphRequest request = GraphRequest.newMyFriendsRequest(
                    accessToken,
                    new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted( JSONArray friends, GraphResponse response) {
                            GameLog.showLogI("getUserFriends:" + response.getJSONObject());
                            GameLog.showLogI("getUserFriends:" + friends);
                            try {
                                GameLog.showLogI("userid:" + friends.toString());

                                List<String> openidList = new ArrayList<>();
                                JSONObject openInfos = new JSONObject();

                                // An empty page stores no cursor and is reported as "FB No
                                // Friend", so the next page number can never be reached from it.
                                if (friends.length() > 0) {
                                    if (response.getJSONObject() != null) {
                                        JSONObject pagingJSONObject = response.getJSONObject().optJSONObject("paging");
                                        if (pagingJSONObject != null) {
                                            // The cursor is saved before the results go on, so
                                            // that page + 1 can be requested next.
                                            pagingCursors.add(pagingJSONObject.toString());
                                        }
                                    }

                                    for (int i = 0, len = friends.length(); i < len; i++) {

                                        JSONObject jSObj = friends.getJSONObject(i);
                                        if (null != jSObj) {
                                            // getString throws when an entry has no "id", which
                                            // drops the whole page into the catch and reports "FB
                                            // No Friend".
                                            String openId = jSObj.getString("id");
                                            openidList.add(openId);
                                            openInfos.put(openId, jSObj);
                                        }
                                    }

                                    GameLog.showLogI("getUserFriends openid:" + openidList);
                                    GameLog.showLogI("getUserFriends openInfo:" + openInfos);
                                    requestSdkUserFriends(openidList, openInfos, callback);
                                }else {
                                    callback.EyuApiFailCallBack(new Error("FB No Friend"));
                                }
                            } catch (Exception e) {
                                GameLog.showLogI("error:" + e.toString());
                                e.printStackTrace();
                                callback.EyuApiFailCallBack(new Error("FB No Friend"));
                            }

                        }
                    });
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            callback.EyuApiFailCallBack(new Error("Page Error,Please increment the request"));
        }
    }

    /**
     * Sends the Facebook ids to the SDK server and builds the caller's result as uid, channel
     * "facebook" and friends_list with openid, userid, nickname, gender and, when present,
     * picture.
     */
    public final void requestSdkUserFriends(final List<String> openidList, final JSONObject openInfos, final GyooApiCallback callback) {
        if (openidList.size() <= 0) {
            callback.EyuApiFailCallBack(new Error("FB No Friend"));
        } else {
            // The server's JSON is read as a map from each openid to an SDK user id.
            UserNetwork.requestUserFriends(activity,openidList,"facebook", new GyooApiCallback() {
                @Override
                public void EyuApiFailCallBack(Error error) {
                    if (null != callback) {
                        callback.EyuApiFailCallBack(error);
                    }
                }

                @Override
                public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        JSONArray friends_list = new JSONArray();
                        resultObj.put("uid", UserManager.getUserLoginName());
                        resultObj.put("channel", "facebook");
                        for (int i = 0; i < openidList.size(); i++) {
                            String userid = jsonObject.optString(openidList.get(i));
                            // Friends with no SDK user id in the reply are skipped, so
                            // friends_list can be shorter than openidList.
                            if (!TextUtils.isEmpty(userid)) {
                                JSONObject itemObj = new JSONObject();
                                itemObj.put("openid", openidList.get(i));
                                itemObj.put("userid", userid);
                                JSONObject info = openInfos.optJSONObject(openidList.get(i));
                                if (null != info) {
                                    itemObj.put("nickname", info.optString("name"));
                                    // gender is always set to 2; it is not taken from the Facebook
                                    // data.
                                    itemObj.put("gender", 2);
                                    // Reads the picture URL from picture.data.url in the friend
                                    // entry and omits the key when it is absent or empty.
                                    JSONObject pictureObj = info.optJSONObject("picture");
                                    if (null != pictureObj) {
                                        JSONObject dataObj = pictureObj.optJSONObject("data");
                                        if (null != dataObj) {
                                            String picture = dataObj.optString("url");
                                            if (!TextUtils.isEmpty(picture)) {
                                                itemObj.put("picture", picture);
                                            }
                                        }
                                    }
                                }
                                friends_list.put(itemObj);
                            } else {
                                GameLog.showLogI("requestSdkUserFriends values null");
                            }
                        }
                        resultObj.put("friends_list", friends_list);
                        GameLog.showLogI("requestSdkUserFriends resultObj:" + resultObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.showLogI(e.toString());
                    }

                    // Success is reported even after an exception above, with whatever resultObj
                    // held by then.
                    if (null != callback) {
                        callback.EyuApiSuccessCallBack(resultObj);
                    }
                }
            });
        }
    }

    /**
     * 登录 NetWork
     *
     * @param mAccessToken Facebook 访问令牌
     */
    public final void networkLogin(AccessToken mAccessToken) {
        LoginRequest params = new LoginRequest();
        params.login_id = mAccessToken.getUserId();
        params.token = mAccessToken.getToken();

        // 解绑(3) 绑定(2) 登录: the mode is GameConfig.accountMode
        if (GameConfig.accountMode == SdkConstants.accountModeUnbind) {
            UserNetwork.networkWithUnBinding(activity, loginCallback, SdkConstants.facebookChannel, params);
        } else if (GameConfig.accountMode == SdkConstants.accountModeBind) {
            UserNetwork.networkWithBinding(activity, loginCallback, SdkConstants.facebookChannel, params);
        } else {
            // Any mode other than unbind or bind falls back to a plain login.
            UserNetwork.networkWithLogin(activity, loginCallback, params, SdkConstants.facebookChannel);
        }
    }

    /**
     * Facebook LoginManager 实例化
     * @param activity 主Activity
     * @return LoginManager
     */
    public final LoginManager obtainLoginManager(Activity activity) {
        try {
            if (loginManager == null) {
                loginManager = LoginManager.getInstance();
            }
        } catch (Exception e) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            e.printStackTrace();
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

}
