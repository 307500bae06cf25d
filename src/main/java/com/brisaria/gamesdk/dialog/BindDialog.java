/*
 * Presents a non-cancelable dialog that lets the signed-in user link extra login providers
 * (Google, Facebook, Twitter, HMS, VK) to their account. Showing it calls super.show, which builds
 * the views in onCreate, and then requests the user's info. A successful reply sets isInitialized
 * and passes the JSON to parseUserBindings, which rebuilds the five bound flags and refreshes the
 * badge icons. Tapping an unbound provider icon starts GyooGameSDKApi.binding with a numeric type,
 * and a successful bind reparses the reply, saves a bind flag in preferences and closes the
 * dialog. The context must be an Activity, because every network and binding call casts it.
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

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.twitter.TwitterAuth;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.brisaria.gamesdk.util.DensityUtil;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindDialog extends Dialog implements View.OnClickListener {
  public Context context;
  public View contentView;
  /**
   * Set only by the user-info reply in show: true on success, false on failure. While it is false,
   * onClick refuses every provider tap.
   */
  public boolean isInitialized;
  public TextView titleView;
  public ImageView backButton;
  public ImageView closeButton;
  public ImageView googleLoginIcon;
  public ImageView facebookLoginIcon;
  public ImageView twitterLoginIcon;
  public ImageView facebookBoundIcon;
  public ImageView googleBoundIcon;
  public ImageView twitterBoundIcon;
  public ImageView hmsBoundIcon;
  public ImageView vkBoundIcon;
  public ImageView hmsLoginIcon;
  public ImageView vkLoginIcon;
  /**
   * Per-provider bound flags, rebuilt from scratch by parseUserBindings. A true flag shows that
   * provider's badge and makes taps on its icon do nothing.
   */
  public boolean facebookBound;
  public boolean googleBound;
  public boolean twitterBound;
  public boolean hmsBound;
  public boolean vkBound;

  /**
   * Rows that layoutLoginButtons shows or hides according to string-resource switches; all five
   * end up sharing one LayoutParams instance.
   */
  public RelativeLayout googleLayout;
  public RelativeLayout facebookLayout;
  public RelativeLayout hmsLayout;
  public RelativeLayout twitterLayout;
  public RelativeLayout vkLayout;

  public BindDialog(Context context) {
    super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
    this.context = context;
    // Inflated here with no parent so that onCreate can install it; the views inside are not
    // looked up until onCreate runs.
    contentView =
        LayoutInflater.from(context)
            .inflate(ResourceUtil.getLayoutId(context, ResourceNames.ViewResNames.dialogBindUser), null);
  }

  /**
   * Mirrors each bound flag onto its badge: VISIBLE when bound, GONE otherwise so the badge takes
   * no space. It dereferences the badge views, so it must not run before onCreate has assigned
   * them.
   */
  public final void updateBindingIcons() {
    if (facebookBound) {
      facebookBoundIcon.setVisibility(View.VISIBLE);
    } else {
      facebookBoundIcon.setVisibility(View.GONE);
    }
    if (googleBound) {
      googleBoundIcon.setVisibility(View.VISIBLE);
    } else {
      googleBoundIcon.setVisibility(View.GONE);
    }
    if (twitterBound) {
      twitterBoundIcon.setVisibility(View.VISIBLE);
    } else {
      twitterBoundIcon.setVisibility(View.GONE);
    }

    if (hmsBound) {
      hmsBoundIcon.setVisibility(View.VISIBLE);
    } else {
      hmsBoundIcon.setVisibility(View.GONE);
    }
    if (vkBound) {
      vkBoundIcon.setVisibility(View.VISIBLE);
    } else {
      vkBoundIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // The close button works even before user info has loaded; every other tap first needs
    // isInitialized.
    if (v.getId()
        == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "iv_close")) {
      dismiss();
    } else {
      if (!isInitialized) {
        GyooUtil.toast(
            context,
            context.getString(
                ResourceUtil.getStringId(
                    context, ResourceNames.RES_PREFIX + "error_noInit")),
            false);
        return;
      }

      // Shared by all five providers. A failure reply is expected to carry a JSON message whose
      // msg field is toasted; parse errors are only printed.
      GyooApiCallback callback =
          new GyooApiCallback() {
            @Override
            public void EyuApiFailCallBack(Error msg) {

              JSONObject json = new JSONObject();
              try {
                json = new JSONObject(msg.getMessage());
                String errorMsg = json.getString("msg");
                GyooUtil.toast(getContext(), errorMsg, false);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            @Override
            public void EyuApiSuccessCallBack(JSONObject content) {
              // The success reply is parsed like the user-info reply, so the newly linked provider
              // gets its badge before the dialog closes.
              parseUserBindings(content);
              GyooUtil.toast(
                  getContext(),
                  getContext()
                      .getString(
                          ResourceUtil.getStringId(
                              getContext(), ResourceNames.RES_PREFIX + "bindmsg_success")),
                  true);
              // Saves the string "1" under bindStatusKey after any successful bind.
              SPUtils.getInstance().put(PrefKeys.bindStatusKey, "1");
              // 关闭dialog
              if (isShowing()) {
                dismiss();
              }
            }
          };
      // binding types: 0 facebook, 1 google, 2 twitter, 3 hms, 4 vk
      if (v.getId()
              == ResourceUtil.getId(getContext(),
              ResourceNames.RES_PREFIX + "ivGgLogin")
          && !googleBound) {
        // Each branch fires only when the id matches and that provider is not yet bound. Tapping a
        // bound provider, for example Google after a Google entry arrived in user_bind, falls
        // through every branch and does nothing. The Activity cast throws ClassCastException if
        // the dialog was built with a non-Activity context.
        GyooGameSDKApi.binding(1, callback, (Activity) context);
      } else if (v.getId()
              == ResourceUtil.getId(getContext(),
              ResourceNames.RES_PREFIX + "ivFbLogin")
          && !facebookBound) {
        GyooGameSDKApi.binding(0, callback, (Activity) context);
      } else if (v.getId()
              == ResourceUtil.getId(getContext(),
              ResourceNames.RES_PREFIX + "ivTwLogin")
          && !twitterBound) {
        GyooGameSDKApi.binding(2, callback, (Activity) context);
      } else if (v.getId()
              == ResourceUtil.getId(getContext(),
              ResourceNames.RES_PREFIX + "iv_hms_Login")
          && !hmsBound) {
        GameLog.showLogE("hmsbind");
        GyooGameSDKApi.binding(3, callback, (Activity) context);
      } else if (v.getId()
              == ResourceUtil.getId(getContext(),
              ResourceNames.RES_PREFIX + "iv_vk_login")
          && !vkBound) {
        GyooGameSDKApi.binding(4, callback, (Activity) context);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
    // With cancel off, Back does not dismiss the dialog, so the close button is the way out.
    setCancelable(false);

    titleView =
        (TextView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "center_title"));
    titleView.setText(
        context.getString(
            ResourceUtil.getStringId(
                context, ResourceNames.RES_PREFIX + "userbind")));

    backButton =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_back"));
    closeButton =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_close"));
    googleLoginIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivGgLogin"));
    facebookLoginIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivFbLogin"));
    twitterLoginIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "ivTwLogin"));

    facebookBoundIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(
                    context, ResourceNames.RES_PREFIX + "ivFbLoginBind"));
    googleBoundIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(
                    context, ResourceNames.RES_PREFIX + "ivGgLoginBind"));
    twitterBoundIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(
                    context, ResourceNames.RES_PREFIX + "ivTwLoginBind"));
    twitterLayout =
        (RelativeLayout) findViewById(ResourceUtil.getId(context,
                ResourceNames.RES_PREFIX + "flTwLogin"));

    hmsLoginIcon = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "iv_hms_Login"));

    vkLoginIcon = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "iv_vk_login"));

    hmsBoundIcon = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "iv_hms_Login_bind"));

    vkBoundIcon = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "iv_vk_login_bind"));

    hmsLayout = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "rl_hms_Login"));

    facebookLayout = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "rl_facebook_Login"));

    googleLayout = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "rl_google_Login"));

    vkLayout = findViewById(ResourceUtil.getId(context,
            ResourceNames.RES_PREFIX + "rl_vk_Login"));

    // Only the close control is offered in the title bar; the back arrow is hidden.
    backButton.setVisibility(View.GONE);
    closeButton.setVisibility(View.VISIBLE);
    closeButton.setOnClickListener(this);

    googleLoginIcon.setOnClickListener(this);
    facebookLoginIcon.setOnClickListener(this);
    twitterLoginIcon.setOnClickListener(this);
    hmsLoginIcon.setOnClickListener(this);
    vkLoginIcon.setOnClickListener(this);

    // Twitter is hidden when TwitterAuth has no key. layoutLoginButtons repeats this check, so the
    // row stays hidden even if its string switch is on.
    if (!TwitterAuth.getInstance().isHasKey()) {
      twitterLayout.setVisibility(View.GONE);
    }
    // Sizing runs after all five rows are found, since it touches each of them.
    layoutLoginButtons();
  }

  @Override
  public void show() {
    // super.show comes first because the first show runs onCreate, and parseUserBindings in the
    // reply needs the badge views it assigns. The user info is requested again on every show.
    super.show();
    GyooApiCallback callback =
        new GyooApiCallback() {
          @Override
          public void EyuApiFailCallBack(Error msg) {
            // Failure clears isInitialized, which blocks binding taps until a later show succeeds.
            isInitialized = false;
            JSONObject json = new JSONObject();
            try {
              json = new JSONObject(msg.getMessage());
              String errorMsg = json.getString("msg");
              GyooUtil.toast(getContext(), errorMsg, false);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void EyuApiSuccessCallBack(JSONObject content) {
            isInitialized = true;
            parseUserBindings(content);
          }
        };

    UserNetwork.networkWithUserInfo((Activity) context, callback);
  }

  public final void layoutLoginButtons() {
    // Counts the visible rows to choose a button size. With Google, Facebook, HMS and VK enabled
    // and Twitter lacking a key, the count is 4, so every row gets 50 dp; with three or fewer rows
    // they get 65 dp.
    int loginTypeCount = 0;
    if (isLoginTypeEnabled("gyoo_login_google")) {
      googleLayout.setVisibility(View.VISIBLE);
      loginTypeCount++;
    } else {
      googleLayout.setVisibility(View.GONE);
    }

    if (isLoginTypeEnabled("gyoo_login_facebook")) {
      facebookLayout.setVisibility(View.VISIBLE);
      loginTypeCount++;
    } else {
      facebookLayout.setVisibility(View.GONE);
    }

    if (isLoginTypeEnabled("gyoo_login_hms")) {
      hmsLayout.setVisibility(View.VISIBLE);
      loginTypeCount++;
    } else {
      hmsLayout.setVisibility(View.GONE);
    }

    if (isLoginTypeEnabled("gyoo_login_twitter") && TwitterAuth.getInstance().isHasKey()) {
      twitterLayout.setVisibility(View.VISIBLE);
      loginTypeCount++;
    } else {
      twitterLayout.setVisibility(View.GONE);
    }

    if (isLoginTypeEnabled("gyoo_login_vk")) {
      vkLayout.setVisibility(View.VISIBLE);
      loginTypeCount++;
    } else {
      vkLayout.setVisibility(View.GONE);
    }

    // smaller buttons when more than three login types are shown
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) googleLayout.getLayoutParams();
    if (loginTypeCount > 3) {
      layoutParams.height = DensityUtil.dip2px(context, 50.0F);
      layoutParams.width = DensityUtil.dip2px(context, 50.0F);
    } else {
      layoutParams.height = DensityUtil.dip2px(context, 65.0F);
      layoutParams.width = DensityUtil.dip2px(context, 65.0F);
    }

    // The params object read from googleLayout is the one set on all five rows, so they share the
    // same width and height. The cast requires the rows to sit in a LinearLayout.
    googleLayout.setLayoutParams(layoutParams);
    facebookLayout.setLayoutParams(layoutParams);
    hmsLayout.setLayoutParams(layoutParams);
    twitterLayout.setLayoutParams(layoutParams);
    vkLayout.setLayoutParams(layoutParams);
  }

  /**
   * Reads a string resource by name and returns false only when it equals "false" ignoring case,
   * for example "FALSE". An empty value, any other text, or any exception during lookup yields
   * true, so providers default to enabled.
   */
  public final boolean isLoginTypeEnabled(String LoginTpYe) {
    try {
      String isGoogleEnabled =
          context.getString(
              ResourceUtil.getStringId(context, LoginTpYe));

      if (!TextUtils.isEmpty(isGoogleEnabled)) {
          if (isGoogleEnabled.equalsIgnoreCase("false")) {
              return false;
          }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  public final void parseUserBindings(JSONObject json) {
    // 更新绑定信息
    facebookBound = false;
    // All flags are cleared first, so a provider missing from the new reply shows as unbound.
    googleBound = false;
    twitterBound = false;
    hmsBound = false;
    vkBound = false;
    try {
      // Expects data.user_bind to be an array of objects with a login_type string. If data or
      // user_bind is missing, the exception is printed and all flags stay false.
      json = json.getJSONObject("data");
      JSONArray jsonArr = json.getJSONArray("user_bind");
      for (int i = 0; i < jsonArr.length(); i++) {
        JSONObject jsonItem = jsonArr.getJSONObject(i);
        // Each entry sets at most one flag; unknown login types are ignored, and repeated types
        // just set the same flag again. An error on a later entry keeps the flags already set by
        // earlier ones.
        if (SdkConstants.googleChannel.equals(jsonItem.getString("login_type"))) {
          googleBound = true;
        } else if (SdkConstants.facebookChannel.equals(jsonItem.getString("login_type"))) {
          facebookBound = true;
        } else if (SdkConstants.twitterChannel.equals(jsonItem.getString("login_type"))) {
          twitterBound = true;
        } else if (SdkConstants.huaweiChannel.equals(jsonItem.getString("login_type"))) {
          hmsBound = true;
        } else if (SdkConstants.vkontakteChannel.equals(jsonItem.getString("login_type"))) {
          vkBound = true;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs even after a parse error, so the badges always match the flags.
    updateBindingIcons();
  }
}
