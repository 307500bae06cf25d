/*
 * Callback that an ad network's initializer calls once that network's SDK is ready.
 */
package com.lansaren.opensdk.ad.base.listener;

public interface SdkInitListener {
    void onSdkInitialized();
}
