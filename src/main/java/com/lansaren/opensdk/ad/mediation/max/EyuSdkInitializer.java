package com.lansaren.opensdk.ad.mediation.max;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.lansaren.opensdk.ad.base.listener.BaseEyuSdkInitializer;
import com.lansaren.opensdk.ad.base.listener.SdkInitListener;
import com.lansaren.opensdk.ad.base.model.PlatformParameters;

public class EyuSdkInitializer extends BaseEyuSdkInitializer {

    public EyuSdkInitializer(String sdkName, SdkInitListener sdkInitListener) {
        super(sdkName, sdkInitListener);
    }

    @Override
    public void onSdkInit(Activity activity, PlatformParameters platformParameters) {
        // The key comes from manifest meta-data. If it is missing or empty, nothing is initialized
        // and the listener is never notified.
        String maxSdkKey = ResourceUtil.getMetaData(activity, "applovin.sdk.key");
        if (!TextUtils.isEmpty(maxSdkKey)) {
            try {
                //初始化sdk
                String userId = platformParameters.getParameters().getString("max_oversea_user_id");
                Log.d("EyuSDK_Max", "UserId:" + userId);
                // The user id and mediation provider are set on the instance before initializeSdk
                // starts.
                AppLovinSdk.getInstance(activity).setUserIdentifier(userId);
                AppLovinSdk.getInstance(activity).setMediationProvider("max");
                AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                        GameLog.showLogD(sdkName + " onSdkInitialized " + appLovinSdkConfiguration);
                        // The listener can be null. Exceptions caught below are only logged, so
                        // the listener is not notified on that path either.
                        if (mSdkInitListener != null) {
                            mSdkInitListener.onSdkInitialized();
                        }
                    }
                });

            } catch (Exception e) {
                GameLog.showLogE(sdkName + " initialize error," + e.getMessage());
            }
        } else {
            GameLog.showLogE(sdkName + " meta-data:(applovin.sdk.key) is not exists");
        }
    }
}
