/*
 * Displays the signed-in account page. It shows the user id, plus a name line and an avatar picked
 * from the last login channel, and offers rows that open binding, account switching, FAQ,
 * self-help, privacy and user agreement pages. The rows and the back button share one onClick.
 * That handler drops any click within 2000 ms of the previous accepted one, then dispatches by
 * comparing the view id with ids looked up by resource name. Two saved preference flags decide
 * whether the FAQ rows are shown, and a long press on the title reveals the SDK version.
 * GameConfig.reportEnabled is set in onCreate and cleared in onDestroy.
 */
package com.galtedor.gamesdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.entity.RoleInfo;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.dialog.BindDialog;
import com.brisaria.gamesdk.dialog.ExitConfirmDialog;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.vk.VkLoginManager;

/**
 * 用户中心
 */
public class GyooUserCenterActivity extends BaseSupportActivity implements View.OnClickListener {

    public ImageView backButton;            // 返回按钮
    public ImageView closeButton;            // 关闭按钮
    public ImageView avatarImage;        // 头像图片
    public TextView centerTitleText;            // 用户中心标题文本
    public TextView versionText;            // 版本文本

    public TextView userIdText;        // 用户ID文本
    public TextView userNameText;     //用户名
    public LinearLayout userBindLayout;        // 用户绑定布局

    public LinearLayout switchLayout;          //切换账号
    public LinearLayout faqLayout;            // 常见问题布局
    public LinearLayout faqsLayout;            // 常见自助布局
    public LinearLayout privacyLayout;            // 隐私政策布局
    public LinearLayout protocolLayout;        // 用户协议布局

    /**
     * Created on the first tap and reused after that, so repeated taps show the same dialog
     * instead of building new ones.
     */
    public BindDialog bindDialog;        // 绑定弹窗
    public ExitConfirmDialog switchDialog;      //切换弹窗

    /**
     * Time of the last accepted click, in milliseconds. It starts at 0, so the first click always
     * passes the 2000 ms check.
     */
    public long lastClickTime;            // 上次点击时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, ResourceNames.ViewResNames.userCenter));

        backButton = (ImageView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_close"));
        avatarImage = (ImageView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "ivImg"));
        centerTitleText = (TextView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "center_title"));
        // The title text is replaced by a run of spaces; the long-press listener set below still
        // uses this view.
        centerTitleText.setText("                    ");

        versionText = (TextView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "tvVer"));
        userIdText = (TextView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "tvUserId"));
        userNameText = (TextView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "tvUserName"));

        userBindLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llUserBind"));
        switchLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llUserSwith"));
        faqLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llFaq"));
        faqsLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llFaqs"));
        privacyLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llPrivacy"));
        protocolLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "llProtocol"));

        backButton.setOnClickListener(this);
        userBindLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        faqsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);

        // The close button is hidden, so back is the only exit control wired on this screen.
        closeButton.setVisibility(View.GONE);

        // UserManager.getUserLoginName supplies both this UID line and the name line below.
        userIdText.setText("UID : " + UserManager.getUserLoginName());
        String lastLoginType = SPUtils.getInstance().getString(PrefKeys.lastLoginTypeKey);
        // An empty or missing last login type falls back to the guest type, so lastLoginType is
        // never null or empty after this point.
        if (TextUtils.isEmpty(lastLoginType)) {
            lastLoginType = SdkConstants.guestType;
        }
        // Picks the avatar by channel. Any value other than the facebook, google or twitter
        // constants, including the guest fallback, gets the guest icon.
        if (SdkConstants.facebookChannel.equals(lastLoginType)) {
            avatarImage.setImageResource(ResourceUtil.getDrawableId(this, ResourceNames.LoginIconNames.fbLoginIcon));
        } else if (SdkConstants.googleChannel.equals(lastLoginType)) {
            avatarImage.setImageResource(ResourceUtil.getDrawableId(this, "gyoo_iv_google_login"));
        } else if (SdkConstants.twitterChannel.equals(lastLoginType)) {
            avatarImage.setImageResource(ResourceUtil.getDrawableId(this, ResourceNames.LoginIconNames.twitterLoginIcon));
        } else {
            avatarImage.setImageResource(ResourceUtil.getDrawableId(this, ResourceNames.LoginIconNames.guestLoginIcon));
        }
        // The login type is upper-cased as a prefix, so a stored type t shows as t in capitals,
        // then " : ", then the login name.
        userNameText.setText(lastLoginType.toUpperCase() + " : " + UserManager.getUserLoginName());

        centerTitleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                GameLog.showLogI("test log print start");
                versionText.setVisibility(View.VISIBLE);
                versionText.setText("sdkVersion:" + SdkConstants.sdkVersionName);
                // Returning false does not consume the long press. Once shown, the version line
                // stays visible until the activity closes.
                return false;
            }
        });


        // A static flag held in GameConfig; it is true from here until onDestroy resets it.
        GameConfig.reportEnabled = true;
        // The self-help row appears only when the saved faqs status flag is true; a missing key
        // reads as false and hides the row.
        if (SPUtils.getInstance().getBoolean(PrefKeys.faqsStatusKey, false)) {
            faqsLayout.setVisibility(View.VISIBLE);
        } else {
            faqsLayout.setVisibility(View.GONE);
        }

        // The FAQ row is hidden only while the package auditing flag is true; a missing key reads
        // as false, so the row shows.
        if (SPUtils.getInstance().getBoolean(PrefKeys.packageAuditingKey, false)) {
            faqLayout.setVisibility(View.GONE);
        } else {
            faqLayout.setVisibility(View.VISIBLE);
        }

        VkLoginManager.getInstance().onCreate(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the reportEnabled setting made in onCreate.
        GameConfig.reportEnabled = false;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at 10000 ms followed by one at 11500 ms gives 1500 < 2000, so
        // the second is dropped without updating lastClickTime, and a click at 12000 ms is then
        // accepted.
        if (currentTime - lastClickTime < 2000) {
            return;
        }
        // Only accepted clicks move the start of the 2000 ms window.
        lastClickTime = System.currentTimeMillis();

        // Each branch resolves its id by resource name at click time and compares it with the
        // clicked view's id.
        if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "iv_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llUserBind")) {
            if (null == bindDialog) {
                bindDialog = new BindDialog(this);
            }
            // The isShowing check avoids calling show again on a dialog that is already visible.
            if (!bindDialog.isShowing()) {
                bindDialog.show();
            }
        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llUserSwith")) {
            if (null == switchDialog) {
                switchDialog = new ExitConfirmDialog(this);
            }
            if (!switchDialog.isShowing()) {
                switchDialog.show();
            }
        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llFaq")) {
            // Role data comes from GameConfig.roleInfo. With no role stored, the FAQ opens with
            // empty role id, name and server id; both calls pass the system language and false.
            RoleInfo gameRoleInfo = GameConfig.roleInfo;
            if (gameRoleInfo != null) {
                GyooGameSDKApi.openFAQPage(GyooUserCenterActivity.this,
                        gameRoleInfo.role_id, gameRoleInfo.role_name,
                        gameRoleInfo.server_id, GyooUtil.getSystemLanguage(),false);

            } else {
                GyooGameSDKApi.openFAQPage(GyooUserCenterActivity.this, "", "",
                        "", GyooUtil.getSystemLanguage(),false);
            }

        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llFaqs")) {
            // Same pattern for the self-help centre: use the stored role if there is one,
            // otherwise empty strings.
            RoleInfo gameRoleInfo = GameConfig.roleInfo;
            if (gameRoleInfo != null) {
                GyooGameSDKApi.openFAQSCenter(GyooUserCenterActivity.this,
                        gameRoleInfo.role_id, gameRoleInfo.role_name,
                        gameRoleInfo.server_id, GyooUtil.getSystemLanguage(),false);

            } else {
                GyooGameSDKApi.openFAQSCenter(GyooUserCenterActivity.this,
                        "", "", "", GyooUtil.getSystemLanguage(),false);
            }
        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llPrivacy")) {
            // Privacy and user agreement pages open the URLs returned by GyooGameSDKApi, with the
            // same false flag as the FAQ calls.
            GyooGameSDKApi.openPurposeUrl(GyooUserCenterActivity.this,
                    GyooGameSDKApi.getPrivacyUrl(),false);
        } else if (v.getId() == ResourceUtil.getId(this,  ResourceNames.RES_PREFIX + "llProtocol")) {
            GyooGameSDKApi.openPurposeUrl(GyooUserCenterActivity.this,
                    GyooGameSDKApi.getProtocolUrl(),false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result, together with this activity, to the SDK's shared result
        // handler.
        GyooGameSDKApi.eyuOnActivityResult(GyooUserCenterActivity.this, requestCode, resultCode, data);

    }
}
