/*
 * Callback contract that mirrors each EyuAdListener event one to one. GyooGameAdControl forwards
 * the same EyuAd, and the LoadAdError on load failure, to an implementation of this interface.
 */
package com.galtedor.gyooads;

import com.lansaren.opensdk.ad.EyuAd;
import com.lansaren.opensdk.ad.base.model.LoadAdError;

public interface GyooGameAdListener {
    void onAdReward(EyuAd ad);
    void onAdLoaded(EyuAd ad);
    void onAdShowed(EyuAd ad);
    void onAdClosed(EyuAd ad);
    void onAdClicked(EyuAd ad);
    void onDefaultNativeAdClicked(EyuAd ad);
    void onAdLoadFailed(EyuAd ad, LoadAdError error);
    void onImpression(EyuAd ad);
    void onAdRevenuePained(EyuAd ad);
    void onAdShowFailed(EyuAd ad);

}
