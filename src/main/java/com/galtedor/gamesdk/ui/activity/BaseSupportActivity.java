/*
 * Base FragmentActivity for SDK screens. Before the framework's onCreate runs, hookOrientation
 * sets the requested orientation: on target SDK 26 or 27 it clears a translucent activity's
 * orientation lock through reflection, and otherwise it copies the orientation declared by the
 * app's launcher activity. getResources pins the font scale to 1. A touch-down that hides the soft
 * keyboard is consumed, and onKeyDown answers false for every key.
 */
package com.galtedor.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.core.SdkConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseSupportActivity extends FragmentActivity {

    // 解锁横竖屏
    public final void unlockOrientation(Activity activity) {
        try {
            // Reads Activity's hidden mActivityInfo field by reflection; any failure is only
            // printed and leaves the orientation as it was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            //打开权限
            field.setAccessible(true);
            // Writing UNSPECIFIED into the activity's own ActivityInfo drops the orientation lock
            // declared in its manifest entry.
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            // 解锁
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加fragment
    public void addFragmentToActivity(FragmentManager fragmentManager,
            Fragment fragment, int frameId) {
        // A null manager or fragment makes this a no-op; frameId must name a container in the
        // current layout.
        if(fragmentManager == null ||  fragment == null)  return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, but such a
        // transaction is not kept if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when a view has focus and the input method reports hiding the keyboard; it
     * returns false with no focus or on any exception.
     */
    public boolean closeKeyboard() {
        boolean flag = false;
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() == null)
                    return false;
                flag =imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }

        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 按下时如果收起了软键盘，则消费该事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            GameLog.showLogD("BaseSupportActivity", "dispatchTouchEvent");
           // If this press hid the keyboard, the touch never reaches the views, so the first tap
           // while typing only dismisses the keyboard.
           if (closeKeyboard()) {
               return true;
           }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        //判断当前fontScale是否为1，如果不为1则恢复为1
        if (configuration.fontScale != 1) {
            // Resetting fontScale to 1 and applying it through updateConfiguration keeps text at
            // its designed size whatever the system font setting is.
            configuration.fontScale = 1F;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // 判断当前Activity启动的属性是否为一个透明背景的Activity
    public final boolean isActivityTranslucent(Activity activity) {
        // Stays false when any reflective step fails, so an unknown theme is treated as opaque.
        boolean translucent = false;
        try {
            //先获取到windowIsTranslucent属性所在的位置，并将其转换为整形，不同版本系统，属性值可能会不一样
            Field field = Class.forName("com.android.internal.R$styleable").getDeclaredField("Window");
            field.setAccessible(true);
            TypedArray typedArray = activity.obtainStyledAttributes((int[]) field.get(null));

            //通过反射获取到isTranslucentOrFloating这个系统api方法，准备从系统主题属性中判断activity是否是透明主题
            Method method = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            // isTranslucentOrFloating is static, so it is invoked with a null receiver.
            translucent = (Boolean) method.invoke(null, typedArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    /**
     * Example: with targetSdkVersion 28 and a launcher activity declared sensorLandscape, this
     * activity is also given sensorLandscape.
     */
    public void hookOrientation(Activity activity) {
        if (activity.getApplicationInfo().targetSdkVersion == 26 || activity.getApplicationInfo().targetSdkVersion == 27) {
            if (isActivityTranslucent(activity)) {
                unlockOrientation(activity);
            }
        } else {
            try {
                Intent startIntent = new Intent(Intent.ACTION_MAIN, null);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setPackage(activity.getPackageName());
                PackageManager pm = activity.getPackageManager();
                // Only MAIN/LAUNCHER activities in this app's own package are queried. An empty
                // list returns without change, any exception is swallowed, and only the first
                // match is used.
                List<ResolveInfo> startInfoList = pm.queryIntentActivities(startIntent, 0);
                GameLog.showLogI("hookOrientation startInfoList " + startInfoList.toString());
                if (startInfoList.size() < 1) {
                    return;
                }
                ResolveInfo startInfo = startInfoList.iterator().next();
                GameLog.showLogI("hookOrientation startInfo " + startInfo.toString());
                activity.setRequestedOrientation(startInfo.activityInfo.screenOrientation);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the orientation is already settled when the framework's
        // own onCreate runs.
        hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so this method gives no key the base Activity handling;
        // Back is only logged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(SdkConstants.logTag, "当前不允许退出");
        }

        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivity(Intent intent, String controlClass) {
        super.startActivity(intent);
    }
}
