package com.lansaren.opensdk.core.base;

import android.app.Activity;
import android.app.Application;

/**
 * Start-up of the ad SDK's modules: init hands the application to every initializer the builder
 * holds, in list order.
 */
public abstract class SdkCompatBase {

    public abstract void init(Application application);

    /**
     * A null builder starts nothing.
     */
    public void init(Application application, InitializerBuilder builder) {
        if (builder == null) {
            return;
        }
        for (Initializer initializer : builder.getInitializerList()) {
            initializer.setApplication(application);
            initializer.setDebugMode(builder.isDebugMode());
            initializer.init(application);
        }
    }

    public abstract void onRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void requestPermissions(Activity activity);

    public abstract void requestPermissions(Activity activity, String[] permissions, int requestCode);
}
