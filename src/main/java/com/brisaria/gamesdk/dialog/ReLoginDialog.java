/*
 * Displays a non-cancelable prompt showing the stored user id, with a login button and a spinning
 * icon. Pressing the button passes null to the success method of the public callback field. This
 * class never assigns that field, so the button acts only if other code sets it first. show starts
 * an infinite 1.5-second rotation, and the dismiss listener added in onCreate ends it.
 */
package com.brisaria.gamesdk.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.util.ResourceUtil;

public class ReLoginDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public View contentView;
    public TextView accountNameView;
    public Button loginButton;
    public ImageView loadingIcon;
    public GyooApiCallback callback;
    public ObjectAnimator spinAnimator;

    public ReLoginDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                ResourceNames.RES_PREFIX + "base_Dialog"));
        this.context = context;
        // Inflated up front with no parent; onCreate installs it as the content view.
        this.contentView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context,
                        "gyoo_activity_re_login"), null);
    }

    @Override
    public void onClick(View v) {
        // Only the close id dismisses; taps from any other view are ignored.
        if (v.getId() == ResourceUtil.getId(getContext(),
                ResourceNames.RES_PREFIX + "iv_close")) {
            dismiss();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        // Looked up through contentView, which is already the content view, so it finds the same
        // view as findViewById would.
        loginButton = (Button) contentView.findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "login_btnLogin"));

        accountNameView = findViewById(ResourceUtil.getId(context,
                ResourceNames.RES_PREFIX + "login_accountname_textview"));

        loadingIcon =
                (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_loading"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The content passed is null, so the receiver must not read from it.
                    callback.EyuApiSuccessCallBack(null);
                }
            }
        });

        // SPUtils returns an empty string for a missing key, so an absent id leaves the label
        // blank; a stored id such as 1234 shows as UID:1234.
        if (!SPUtils.getInstance().getString(PrefKeys.userIdKey).equals("")) {
            accountNameView.setText(
                    "UID:" + SPUtils.getInstance().getString(PrefKeys.userIdKey));
        } else {
            accountNameView.setText("");
        }
        setOnDismissListener(
                new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopAnimation();
                    }
                });


    }

    @Override
    public void show() {
        // super.show runs first so that onCreate has assigned loadingIcon before the animator
        // targets it.
        super.show();

        startAnimation();
    }

    public void startAnimation() {
        LinearInterpolator lin = new LinearInterpolator();

        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(.5f, 180f);
        Keyframe kf2 = Keyframe.ofFloat(1f, 360f);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2);

        // Each show builds a new animator: 0 to 360 degrees, linearly, in 1500 ms, repeated
        // forever.
        spinAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon, pvhR);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setDuration(1500);
        spinAnimator.setInterpolator(lin);

        spinAnimator.start();
    }

    public void stopAnimation() {
        if (spinAnimator != null) {
            // end snaps the icon to 360 degrees, which matches its resting 0.
            spinAnimator.end();
        }
    }
}
