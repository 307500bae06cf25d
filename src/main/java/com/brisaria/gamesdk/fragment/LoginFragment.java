/*
 * Shows the login choice screen with guest, Facebook and Google buttons, and marks the method used
 * last time, as read from SharedPreferences. On creation it shows a ReLoginDialog. After 1.5 s,
 * unless that dialog reported success, it clicks the last-used button itself. Every click runs the
 * same path in onClick. That path debounces the click, shows a loading dialog and starts the
 * matching GyooGameSDKApi login with one shared callback. The callback forwards the result to
 * GyooGameSDKApi.loginApiCallback, then closes the activity on success or toasts the server's
 * message on failure.
 */
package com.brisaria.gamesdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.dialog.LoadingDialog;
import com.brisaria.gamesdk.dialog.ReLoginDialog;
import com.brisaria.gamesdk.util.ResourceUtil;

import org.json.JSONObject;

public class LoginFragment extends LoginBaseFragment implements View.OnClickListener {

    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleView;

    public FrameLayout guestButton;
    public FrameLayout fbButton;
    public FrameLayout googleButton;

    public LoadingDialog loadingDialog;
    public ReLoginDialog waitDialog;
    /**
     * Set only by the wait dialog's success callback. The delayed runnable reads it to decide
     * whether to log in automatically.
     */
    public boolean callbackDone;

    public ImageView facebookBindIcon;
    public ImageView guestBindIcon;
    public ImageView googleBindIcon;

    /**
     * Starts at 0, so the first click always passes the 1500 ms debounce in onClick.
     */
    public long lastClickTime;
    public View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(final View v) {


        // A click at t=1000 ms stores 1000. A second click at t=2000 differs by 1000, which is
        // under 1500, so it is ignored. One at t=2600 goes through. Automatic clicks from
        // performClick are debounced the same way.
        if (System.currentTimeMillis() - lastClickTime < 1500) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        // Resource IDs, dialogs and the login calls all need the host activity, so nothing runs
        // without it. The click time has already been recorded at this point.
        if (null == getActivity())
            return;
        // Created once and reused by later clicks. onDestroy dismisses it.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity(), "", false);
        }
        if (!getActivity().isFinishing() && null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }


        // Shared by all three login methods, so guest, Facebook and Google outcomes are handled
        // identically.
        GyooApiCallback callback = new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject data) {
                // The global login callback is notified before the loading dialog is dismissed and
                // the activity is finished.
                if (null != GyooGameSDKApi.loginApiCallback)
                    GyooGameSDKApi.loginApiCallback.EyuApiSuccessCallBack(data);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                if (null != getActivity())
                    getActivity().finish();

            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                if (null != GyooGameSDKApi.loginApiCallback)
                    GyooGameSDKApi.loginApiCallback.EyuApiFailCallBack(error);

                try {
                    // The error message is parsed as JSON and its "msg" field is shown. If the
                    // message is not JSON or has no "msg", the exception is printed and no toast
                    // appears, but the dialog below is still dismissed.
                    JSONObject errorJSON = new JSONObject(error.getMessage());
                    String msg = errorJSON.getString("msg");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        GyooUtil.toast(getActivity(), msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        };
        // IDs are looked up by name and compared with the clicked view. Only these three start a
        // login.
        if (v.getId() == ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flGuest")) {
            GyooGameSDKApi.customerLogin(getActivity(), callback);

        } else if (v.getId() == ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flFbLogin")) {
            GyooGameSDKApi.facebookLogin(getActivity(), callback);

        } else if (v.getId() == ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flGgLogin")) {
            GyooGameSDKApi.googleLogin(getActivity(), callback);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), ResourceNames.ViewResNames.fragmentSeleteLogin), container, false);

        backButton = rootView
                .findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "iv_back"));
        closeButton = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "iv_close"));
        titleView = rootView
                .findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "center_title"));

        // The title is cleared. The back and close icons use INVISIBLE, not GONE, so they keep
        // their layout space.
        titleView.setText("");
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

        guestButton = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flGuest"));
        fbButton = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flFbLogin"));
        googleButton = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "flGgLogin"));

        guestButton.setOnClickListener(this);
        fbButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        guestBindIcon = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "ivGuestBind"));
        facebookBindIcon = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "ivFbLoginBind"));
        googleBindIcon = rootView.findViewById(ResourceUtil.getId(getActivity(), ResourceNames.RES_PREFIX + "ivGgLoginBind"));

        // Only the Google and Facebook channel values get their own marker. Any other stored
        // value, or none, marks guest.
        SPUtils spUtils = SPUtils.getInstance();
        String lastType = spUtils.getString(PrefKeys.lastLoginTypeKey);
        if (SdkConstants.googleChannel.equals(lastType)) {
            googleBindIcon.setVisibility(View.VISIBLE);

        } else if (SdkConstants.facebookChannel.equals(lastType)) {
            facebookBindIcon.setVisibility(View.VISIBLE);

        } else {
            guestBindIcon.setVisibility(View.VISIBLE);
        }


        // Shown as soon as the view is built. Its callback only records success, and a failure is
        // ignored, so the automatic login below still runs.
        waitDialog = new ReLoginDialog(getActivity());
        waitDialog.show();
        waitDialog.callback = new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject data) {

                callbackDone = true;
            }

            @Override
            public void EyuApiFailCallBack(Error error) {

            }
        };

        // Unless the dialog reported success in the meantime, log in again with the last used method
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissed when the delay ends, whatever the outcome.
                if (null != waitDialog) {
                    waitDialog.dismiss();
                }
                if (!callbackDone) {

                    // The preference is read again when the runnable fires, so a login type stored
                    // during the 1.5 s wait is the one used.
                    SPUtils spUtils = SPUtils.getInstance();
                    String lastType = spUtils.getString(PrefKeys.lastLoginTypeKey);
                    if (SdkConstants.googleChannel.equals(lastType)) {
                        Log.i(SdkConstants.logTag, "flGgLogin onclick");
                        // performClick sends the click through onClick, which shows the loading
                        // dialog and starts that login. The 1500 ms delay is not shorter than the
                        // debounce window, so a click made when the fragment appeared does not
                        // block it.
                        if (googleButton != null) {
                            googleButton.performClick();
                        }

                    } else if (SdkConstants.facebookChannel.equals(lastType)) {
                        Log.i(SdkConstants.logTag, "flFbLogin onclick");
                        if (fbButton != null) {
                            fbButton.performClick();
                        }

                    } else {
                        Log.i(SdkConstants.logTag, "flGuest onclick");
                        if (guestButton != null) {
                            guestButton.performClick();
                        }
                    }
                }
            }
        }, 1500);


        return rootView;
    }

    /**
     * Dismisses whichever dialogs were created, so neither outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (waitDialog != null) {
            waitDialog.dismiss();
        }

    }
}
