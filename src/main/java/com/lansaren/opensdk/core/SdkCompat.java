package com.lansaren.opensdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lansaren.opensdk.ad.EyuAdManager;
import com.lansaren.opensdk.core.base.InitializerBuilder;
import com.lansaren.opensdk.core.base.SdkCompatBase;

public class SdkCompat extends SdkCompatBase {

    private static SdkCompat instance;

    private SdkCompat() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized SdkCompat getInstance() {
        if (instance == null) {
            instance = new SdkCompat();
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        init(application, null);
    }

    @Override
    public void init(Application application, InitializerBuilder builder) {
        super.init(application, builder);
        // A new callback is registered on each init call, so calling init twice forwards every
        // lifecycle event twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume, pause and destroy of every activity in the app are forwarded to
                // EyuAdManager.
                EyuAdManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                EyuAdManager.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                EyuAdManager.getInstance().onDestroy(activity);
            }
        });
    }

    /**
     * Permission results are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void requestPermissions(Activity activity) {
        // Passes a null permission list and a fixed request code. The overload it calls is empty
        // here, so nothing is requested.
        requestPermissions(activity, null, 10001);
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
    }
}
