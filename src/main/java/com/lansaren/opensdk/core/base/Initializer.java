package com.lansaren.opensdk.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Base for per-SDK initializers. The flag is protected so subclasses can set it directly.
 */
public abstract class Initializer {

    protected boolean init;
    private boolean debugMode;
    private Application mApplication;

    public abstract void init(Context context);

    public abstract void onRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public boolean isSdkInitFinished() {
        return init;
    }

    /**
     * No method here sets the flag back to false.
     */
    public void setSdkInitFinished() {
        this.init = true;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    /**
     * Returns null until setApplication has been called.
     */
    public Application getApplication() {
        return this.mApplication;
    }
}
