package com.lansaren.opensdk.ad.base.listener;

import android.app.Activity;

import com.lansaren.opensdk.ad.base.model.PlatformParameters;

/**
 * Starts one ad network's SDK; the listener hears when it is ready.
 */
public abstract class BaseEyuSdkInitializer {
    protected String sdkName;
    protected SdkInitListener mSdkInitListener;

    public BaseEyuSdkInitializer(String sdkName, SdkInitListener sdkInitListener) {
        this.sdkName = sdkName;
        this.mSdkInitListener = sdkInitListener;
    }

    public abstract void onSdkInit(Activity activity, PlatformParameters platformParameters);
}
