/*
 * Shows a spinning loading screen for 1.5 seconds. After that it either logs the saved user back
 * in with the stored user id and token, or, if the login button was tapped in that window, opens
 * the account login screen instead. The reloginPending flag is shared between the button listener
 * and the delayed task, and it decides which branch runs. performAutoLogin passes the result to
 * GyooGameSDKApi.loginApiCallback, and on failure it also falls back to the account login screen.
 * onDestroy clears the pending task and stops the spinner.
 */
package com.galtedor.gamesdk.ui.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.LoginRequest;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.util.ResourceUtil;

import org.json.JSONObject;

@Deprecated
public class GyooReLoginActivity extends BaseSupportActivity {

    public Button loginButton;                // 登录按钮
    public TextView accountNameText;            // 账号文本

    public ImageView loadingImage;                // 加载图片

    public ObjectAnimator animator;

    /**
     * Set to true when the screen opens and cleared by the login button. The delayed task reads it
     * once, after 1500 ms, to choose between auto login and manual login.
     */
    public boolean reloginPending;

    /**
     * Created on the main thread, so the delayed task runs on the UI thread and can start
     * activities and finish this one.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, ResourceNames.ViewResNames.activityReLogin));
        loginButton = findViewById(ResourceUtil.getId(this,
                ResourceNames.RES_PREFIX + "login_btnLogin"));
        accountNameText = findViewById(ResourceUtil.getId(this,
                ResourceNames.RES_PREFIX + "login_accountname_textview"));
        loadingImage = findViewById(ResourceUtil.getId(this,
                ResourceNames.RES_PREFIX + "iv_loading"));

        // The listener is set before the timer starts, so a tap at any point in the 1500 ms window
        // is seen.
        setupClickListeners();

        initReloginScreen();

        startAnimation();

    }

    public void setupClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the flag. The switch to the account login screen happens when the
                // delayed task runs, so a tap still waits out the rest of the 1500 ms.
                reloginPending = false;
            }
        });
    }

    /**
     * 初始化重新登录界面
     */
    public void initReloginScreen() {
        Log.e(SdkConstants.logTag, "第一次触发----");
        reloginPending = true;
        Log.i(SdkConstants.logTag, "进入relogin界面");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reloginPending) {
                    performAutoLogin();
                } else {
                    Intent intent = new Intent(GyooReLoginActivity.this,
                            GyooAccountLoginActivity.class);
                    startActivity(intent, "");
                    finish();
                }
            }
        }, 1500);


        // SPUtils returns an empty string for a missing key, so a user with no saved id sees a
        // blank label rather than "UID:" with nothing after it.
        if (!SPUtils.getInstance().getString(PrefKeys.userIdKey).equals("")) {
            accountNameText.setText("UID:" + SPUtils.getInstance().getString(PrefKeys.userIdKey));
        } else {
            accountNameText.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the 1500 ms login task, so that
        // task cannot start activities after this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopAnimation();
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // 设置动画插值器为线性插值器
        LinearInterpolator linearInterpolator = new LinearInterpolator();

        // 创建关键帧动画持有者，设置旋转角度从0度到360度
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.5f, 180f),
                Keyframe.ofFloat(1f, 360f));

        // 创建对象动画，应用关键帧动画持有者
        animator = ObjectAnimator.ofPropertyValuesHolder(loadingImage, rotationHolder);

        // 设置动画循环次数为无限循环
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // One full 360° turn every 1.5 s, repeated forever. The linear interpolator keeps the
        // speed even through the 0, 180 and 360 degree keyframes.
        animator.setDuration(1500);

        // 设置动画插值器为线性插值器
        animator.setInterpolator(linearInterpolator);

        // 开始动画
        animator.start();

    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator != null) {
            // end() jumps to the final value and stops the infinite repeat. The null check covers
            // the case where the animator was never created.
            animator.end();
        }

    }

    /**
     * Logs the saved user in again with the saved login token.
     */
    public final void performAutoLogin() {
        GyooApiCallback callback = new GyooApiCallback() {
            @Override
            public void EyuApiFailCallBack(Error errorStr) {
                Log.e(SdkConstants.logTag, errorStr.toString());
                // On failure, open manual login, close this screen, then pass the error on to the
                // SDK login callback.
                Intent intent = new Intent(GyooReLoginActivity.this,
                        GyooAccountLoginActivity.class);
                startActivity(intent, "");
                finish();
                GyooGameSDKApi.loginApiCallback.EyuApiFailCallBack(errorStr);
            }

            @Override
            public void EyuApiSuccessCallBack(JSONObject successJson) {
                Log.e(SdkConstants.logTag, successJson.toString());
                // On success, this screen closes and the JSON result goes unchanged to the SDK
                // login callback.
                finish();
                GyooGameSDKApi.loginApiCallback.EyuApiSuccessCallBack(successJson);
            }
        };
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.user_id = SPUtils.getInstance().getString(PrefKeys.userIdKey);
        loginRequest.token = SPUtils.getInstance().getString(PrefKeys.userTokenKey);
        // Sends the saved id and token with SdkConstants.tokenType; the outcome arrives through
        // the callback built above.
        UserNetwork.networkWithLogin(this, callback, loginRequest, SdkConstants.tokenType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result, together with this activity, to the SDK's shared result
        // handler.
        GyooGameSDKApi.eyuOnActivityResult(GyooReLoginActivity.this,
                requestCode, resultCode, data);
    }
}
