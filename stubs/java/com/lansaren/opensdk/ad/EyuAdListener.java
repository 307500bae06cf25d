// Part of the ad mediation stand-in (see EyuAdManager): the events of the configured ads.
package com.lansaren.opensdk.ad;

import com.lansaren.opensdk.ad.base.model.LoadAdError;

public interface EyuAdListener {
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
