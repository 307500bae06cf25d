/*
 * Shows a login dialog for switching accounts, with one button per provider: Facebook, Google,
 * Twitter, Huawei and VK. The constructor inflates the layout. onCreate binds the views, hooks the
 * buttons to onClick and calls refreshLoginButtons, which shows or hides each provider by a
 * string-resource flag and sizes the buttons by how many are visible. onClick turns the tapped
 * view into a login type from 0 to 4 and passes it to startLogin. startLogin runs the chosen
 * provider's logout and login with one shared callback: success closes the dialog and its host
 * activity and forwards the result, and failure shows a toast. The view fields stay null until
 * onCreate has run, so refreshLoginButtons must not be called before the dialog is shown.
 */
package com.brisaria.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.facebook2.FacebookManager;
import com.brisaria.gamesdk.billing.GoogleSignInHelper;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.twitter.TwitterAuth;
import com.brisaria.gamesdk.util.DensityUtil;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.brisaria.gamesdk.vk.VkLoginManager;

import org.json.JSONObject;

/**
 * 切换登录
 */
public class LoginChooseDialog extends Dialog implements View.OnClickListener {

    // 标题
    public TextView titleView;

    /**
     * The context given to the constructor; onClick and the success callback cast it to Activity,
     * so it must be an Activity.
     */
    public Context context;
    /**
     * Inflated in the constructor with no parent, then set as the dialog content in onCreate.
     */
    public View contentView;
    // 返回键
    public ImageView backButton;
    // 关闭键
    public ImageView closeButton;
    // Google
    public ImageView googleLoginButton;
    // Facebook
    public ImageView facebookLoginButton;
    // twitter
    public ImageView twitterLoginButton;
    /**
     * Container for the Twitter button; visibility is toggled on this layout, not on the button.
     */
    public RelativeLayout twitterLoginLayout;
    // vk
    public ImageView vkLoginButton;
    public ImageView hmsLoginButton;
    /**
     * Provider containers whose visibility refreshLoginButtons sets; all of them receive the same
     * LayoutParams object.
     */
    public RelativeLayout hmsLoginLayout,vkLoginLayout,googleLoginLayout, facebookLoginLayout;

    /**
     * Both the dialog style and the layout are resolved by resource name through ResourceUtil, so
     * the names must exist in the host app's resources.
     */
    public LoginChooseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, ResourceNames.ViewResNames.dialogSwitchUser), null);
    }


    @Override
    public void onClick(View v) {
        // Each id is looked up by name on every click and compared in order; the first match wins.
        if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "iv_close")) {
            this.dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "btnOk")) {
            this.dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "ivFbLogin")) {
            // Login types are 0 Facebook, 1 Google, 2 Twitter, 3 Huawei and 4 VK; they must match
            // the branches in startLogin.
            startLogin(0, (Activity) context);
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "ivGgLogin")) {
            startLogin(1, (Activity) context);
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "ivTwLogin")) {
            startLogin(2, (Activity) context);
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "ivHmsLogin")) {
            startLogin(3, (Activity) context);
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "ivVkLogin")) {
            startLogin(4, (Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key cannot dismiss the dialog; only the close button or a successful login
        // closes it.
        setCancelable(false);

        // 标题
        titleView = (TextView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "center_title"));
        titleView.setText(context.getString(ResourceUtil.getStringId(context, ResourceNames.RES_PREFIX + "userswith")));

        backButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_close"));
        googleLoginButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivGgLogin"));
        facebookLoginButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivFbLogin"));
        twitterLoginButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivTwLogin"));
        twitterLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "flTwLogin"));
        vkLoginButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivVkLogin"));
        hmsLoginButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivHmsLogin"));
        hmsLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "rl_hms_Login"));
        facebookLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "rl_facebook_Login"));
        googleLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "rl_google_Login"));
        vkLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "rl_vk_Login"));

        // Only the close button is shown in the header; the back button is hidden.
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        vkLoginButton.setOnClickListener(this);
        hmsLoginButton.setOnClickListener(this);

        // 没有配置twitter
        if(!TwitterAuth.getInstance().isHasKey()){
            // The layout is hidden whatever the resource flag says; refreshLoginButtons checks the
            // key again on its own.
            twitterLoginLayout.setVisibility(View.GONE);
        }

        // This runs after the Twitter key check, and keeps Twitter hidden without a key.
        refreshLoginButtons();
    }


    /**
     * Applies every provider's visibility again and counts the visible ones, so it can be called
     * after onCreate to refresh the buttons.
     */
    public final void refreshLoginButtons() {
        int length = 0;

        // The keys are string-resource names; isProviderEnabled treats a provider as on unless its
        // flag reads false.
        if (isProviderEnabled("gyoo_login_google")) {
            googleLoginLayout.setVisibility(View.VISIBLE);
            length += 1;
        } else googleLoginLayout.setVisibility(View.GONE);

        if (isProviderEnabled("gyoo_login_facebook")) {
            facebookLoginLayout.setVisibility(View.VISIBLE);
            length += 1;
        } else facebookLoginLayout.setVisibility(View.GONE);

        if (isProviderEnabled("gyoo_login_hms")) {
            hmsLoginLayout.setVisibility(View.VISIBLE);
            length += 1;
        } else hmsLoginLayout.setVisibility(View.GONE);

        // Twitter needs both the flag and a configured key, so a flag left on still hides Twitter
        // when there is no key.
        if (isProviderEnabled("gyoo_login_twitter") && TwitterAuth.getInstance().isHasKey()) {
            twitterLoginLayout.setVisibility(View.VISIBLE);
            length += 1;
        } else twitterLoginLayout.setVisibility(View.GONE);

        if (isProviderEnabled("gyoo_login_vk")) {
            vkLoginLayout.setVisibility(View.VISIBLE);
            length += 1;
        } else vkLoginLayout.setVisibility(View.GONE);

        //调整布局的大小
        LinearLayout.LayoutParams llTv = (LinearLayout.LayoutParams) googleLoginLayout.getLayoutParams();
        // Four or five visible providers get 50dp squares, and three or fewer get 65dp. For
        // example, Google, Facebook, Huawei and VK on gives length 4, so every button is 50dp.
        if (length > 3) {
            llTv.height = DensityUtil.dip2px(context, 50.0F);
            llTv.width = DensityUtil.dip2px(context, 50.0F);
        } else {
            llTv.height = DensityUtil.dip2px(context, 65.0F);
            llTv.width = DensityUtil.dip2px(context, 65.0F);
        }

        // Each container gets the same params instance, so a later change to one of them resizes
        // all five.
        googleLoginLayout.setLayoutParams(llTv);
        facebookLoginLayout.setLayoutParams(llTv);
        hmsLoginLayout.setLayoutParams(llTv);
        twitterLoginLayout.setLayoutParams(llTv);
        vkLoginLayout.setLayoutParams(llTv);
    }


    /**
     * Each branch logs out of that provider first, so the login starts from a signed-out state. It
     * then sets GameConfig.accountMode to login before starting the provider login with the shared
     * callback. Any other loginType is only logged.
     */
    public final void startLogin(int loginType, Activity activity) {

        GyooApiCallback callback = new GyooApiCallback() {
            @Override
            public void EyuApiFailCallBack(Error error) {
                // The error message is parsed as JSON with a "msg" field; when parsing fails or
                // the field is missing, the exception is caught and printed and no toast appears.
                GameLog.showLogI("这里失败的回调:" + error.toString());
                new JSONObject();
                String message;
                try {
                    JSONObject errorJSON = new JSONObject(error.getMessage());
                    message = errorJSON.getString("msg");

                    GyooUtil.toast(LoginChooseDialog.this.getContext(), message,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                GameLog.showLogI("这里切换回调:" + jsonObject.toString());
                // Success closes the dialog and finishes the host activity. The raw JSON result is
                // still forwarded afterwards, because finish() does not stop this method.
                LoginChooseDialog.this.dismiss();
                if (context != null) {
                    ((Activity) context).finish();
                }

                // Forwarding only happens when a callback has been registered on
                // InviteDialogManager.
                if (InviteDialogManager.getInstance().callback != null) {
                    InviteDialogManager.getInstance().callback.EyuApiSuccessCallBack(jsonObject);
                }
            }
        };


        if(loginType == 0){
            FacebookManager.getInstance().logout();
            GameConfig.accountMode = SdkConstants.accountModeLogin;
            FacebookManager.getInstance().login(activity, callback);
        }else if(loginType == 1){
            // google account logout
            GoogleSignInHelper.getInstance().googleSignOut();
            GameConfig.accountMode = SdkConstants.accountModeLogin;
            GoogleSignInHelper.getInstance().googleLogin(activity, callback);
        }else if(loginType == 2){
            TwitterAuth.getInstance().logout();
            GameConfig.accountMode = SdkConstants.accountModeLogin;
            TwitterAuth.getInstance().login(activity, callback);
        }else if(loginType == 3){
            // Huawei starts its login through quickLogin, not login.
            HuaweiSdkAdapter.getInstance().logout();
            GameConfig.accountMode = SdkConstants.accountModeLogin;
            HuaweiSdkAdapter.getInstance().quickLogin(activity,callback);
        }else if(loginType == 4){
            VkLoginManager.getInstance().logout();
            GameConfig.accountMode = SdkConstants.accountModeLogin;
            VkLoginManager.getInstance().login(activity, callback);
        }else{
            // Any unknown type only logs; no callback runs and the dialog stays open.
            GameLog.showLogI("error");
        }
    }


    /**
     * Reads the string resource named by the key and returns false only when it equals "false" in
     * any letter case. Empty strings, any other value, or an exception during the lookup give
     * true; for example, "False" gives false and "no" gives true.
     */
    public final boolean isProviderEnabled(String productFlavorKey) {
        try {
            String flag = context.getString(ResourceUtil.getStringId(context, productFlavorKey));
            if(!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
