/*
 * Shows a modal spinner with an optional message, rotating the loading icon while the dialog is on
 * screen. show builds and starts a new infinite rotation after super.show has run onCreate, and
 * the dismiss listener registered in onCreate ends it.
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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.util.ResourceUtil;

public class LoadingDialog extends Dialog {
  public String message;
  public TextView messageView;
  public ImageView loadingIcon;
  public ObjectAnimator spinAnimator;
  public Context context;

  public LoadingDialog(Context context, String message, boolean cancelable) {
    super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
    this.message = message;
    this.context = context;
    // The cancelable flag drives both Back and outside-touch dismissal.
    setCanceledOnTouchOutside(cancelable);
    setCancelable(cancelable);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(
        ResourceUtil.getLayoutId(
            context, ResourceNames.ViewResNames.alert));
    loadingIcon =
        (ImageView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_loading"));
    messageView =
        (TextView)
            findViewById(
                ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "tvMsg"));
    // A null or empty message hides the text view entirely.
    if (TextUtils.isEmpty(message)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(message);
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
    // super.show runs first because onCreate assigns loadingIcon, which is the animator's target.
    super.show();
    startAnimation();
  }

  public void startAnimation() {
    LinearInterpolator lin = new LinearInterpolator();

    // Keyframes of 0, 180 and 360 degrees at fractions 0, 0.5 and 1, with a linear interpolator
    // over 1500 ms, give a steady 240 degrees per second that repeats forever.
    Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
    Keyframe kf1 = Keyframe.ofFloat(.5f, 180f);
    Keyframe kf2 = Keyframe.ofFloat(1f, 360f);
    PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2);

    // A new animator replaces the field on every show, so stopAnimation ends only the most recent
    // one.
    spinAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon, pvhR);
    spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
    spinAnimator.setDuration(1500);
    spinAnimator.setInterpolator(lin);

    spinAnimator.start();
  }

  public void stopAnimation() {
    if (spinAnimator != null) {
      // end jumps the icon to 360 degrees, which looks the same as its resting 0.
      spinAnimator.end();
    }
  }
}
