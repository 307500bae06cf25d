/*
 * Drives Huawei account sign-in through the HMS account service and passes the signed-in account
 * on to the game backend. init builds an AccountAuthService that asks for email, profile and an
 * authorization code. login starts the sign-in screen with request code 4001, and the host must
 * pass the result into onActivityResult. quickLogin tries a silent sign-in first and falls back to
 * login on an ApiException. A successful sign-in on any path reaches handlerResult, which sends
 * openId and the authorization code to UserNetwork.updateUserInfo using the callback stored by the
 * latest login or quickLogin call. The service sits in a static field shared by all callers.
 */
package com.brisaria.gamesdk.hms;

import android.app.Activity;
import android.content.Intent;

import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.util.GameLog;

public class HuaweiAccountHelper {
    public static HuaweiAccountHelper instance;
    public static String TAG = "KgRGuSrcCs";
    /**
     * Null until init runs; login and quickLogin test it to decide whether the service must be
     * built first.
     */
    public static AccountAuthService accountService = null;

    /**
     * Overwritten by each login or quickLogin call, so results always go to the most recent
     * caller; while it is null, nothing is reported or sent.
     */
    public GyooApiCallback callback;

    /**
     * Created lazily with a double null check, so every caller shares one helper and its stored
     * callback.
     */
    public static HuaweiAccountHelper getInstance() {
        if (instance == null) {
            synchronized (HuaweiSdkAdapter.class) {
                if (instance == null) {
                    instance = new HuaweiAccountHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the account to the backend login: openId becomes login_id and the authorization code
     * becomes token, then the request goes out on the SDK's game activity under the Huawei channel
     * constant. Tokens are logged only as *** or null, so their values never reach the log.
     */
    public void handlerResult(AuthAccount authAccount) {
        String openId = authAccount.getOpenId(); // 获取华为openId
        int accountFlag = authAccount.getAccountFlag();
        String accessToken = authAccount.getAccessToken(); // 获取AccessToken
        String displayName = authAccount.getDisplayName(); // 获取账号名字
        String unionId = authAccount.getUnionId(); // 获取UnionId
        String idToken = authAccount.getIdToken();
        String serverAuthCode = authAccount.getAuthorizationCode();

        GameLog.showLogI(TAG, "openId:" + openId);
        GameLog.showLogI(TAG, "accountFlag:" + accountFlag);
        GameLog.showLogI(TAG, "accessToken:" + (accessToken != null ? "***" : "null"));
        GameLog.showLogI(TAG, "displayName:" + displayName);
        GameLog.showLogI(TAG, "unionId:" + unionId);
        GameLog.showLogI(TAG, "idToken:" + (idToken != null ? "***" : "null"));
        GameLog.showLogI(TAG, "authorizationCode:" + (serverAuthCode != null ? "***" : "null"));

        LoginRequest loginRequest = new LoginRequest();
        // assign uid with openId
        loginRequest.login_id = openId;
        loginRequest.token = serverAuthCode;

        // Without a stored callback the LoginRequest is built but never sent.
        if (callback != null) {
            UserNetwork.updateUserInfo(GyooGameSDKApi.gameActivity, callback, SdkConstants.huaweiChannel, loginRequest);
        }
    }

    public void init(Activity activity) {
        // The authorization code is requested so that handlerResult has a token to send; the
        // service is tied to the activity passed in.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setEmail()
                .setProfile()
                .setAuthorizationCode()
                .createParams();
        accountService = AccountAuthManager.getService(activity, authParams);
    }

    /**
     * The 4001 request code must match the check in onActivityResult, and sign-in completes only
     * if the host activity forwards its result there.
     */
    public void login(Activity activity, GyooApiCallback callback) {
        this.callback = callback;

        if (accountService != null) {//已经初始化
            Intent intent = accountService.getSignInIntent();
            activity.startActivityForResult(intent, 4001);
        } else {
            //注册HMS Core提供的账号服务.
            init(activity);
            // Checked again because init assigns the service; if it is still null, no sign-in
            // starts and the callback is not called from here.
            if (accountService != null) {
                Intent intent = accountService.getSignInIntent();
                activity.startActivityForResult(intent, 4001);
            }
        }
    }

    public void logout() {
        if (accountService != null) {
            Task<Void> signOutTask = accountService.signOut();
            signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so this method can receive every activity result
        // alongside the pay helper.
        if (requestCode == 4001) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                //用户登录成功
                AuthAccount authAccount = authAccountTask.getResult();
                String serverAuthCode = authAccount.getAuthorizationCode();
                GameLog.showLogI(TAG, "serverAuthCode:" + (serverAuthCode != null ? "***" : "null"));
                handlerResult(authAccount);
            } else {
                //用户登录失败
                GameLog.showLogE(TAG, "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                if (callback != null) {
                    Error error = new Error("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                    callback.EyuApiFailCallBack(error);
                }
            }
        }
    }

    /**
     * Silent sign-in avoids showing any screen when the user has already authorized. Only an
     * ApiException falls back to the interactive login; any other failure ends with no callback.
     */
    public void quickLogin(final Activity activity, final GyooApiCallback callback) {
        this.callback = callback;

        if (HuaweiAccountHelper.accountService != null) {//已经初始化
            Task<AuthAccount> task = HuaweiAccountHelper.accountService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    handlerResult(authAccount);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        //失败后调用signIn，该过程可能会弹出授权页面
                        login(activity, callback);
                    }
                }
            });
        } else {
            //注册HMS Core提供的账号服务
            login(activity, callback);
        }
    }
}
