/*
 * Wraps the EyuAdManager singleton behind a lazily created singleton of its own. initAd builds an
 * AdConfig from three raw resources that it finds by name. When initJson holds a user id, initAd
 * also adds a MAX platform bundle carrying it. It then configures the manager with a listener that
 * passes each ad event on to the GyooGameAdListener it stored. isAdLoaded and both show overloads
 * hand the ad key straight to the manager.
 */
package com.galtedor.gyooads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.lansaren.opensdk.ad.AdConfig;
import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.EyuAd;
import com.lansaren.opensdk.ad.EyuAdListener;
import com.lansaren.opensdk.ad.EyuAdManager;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.utils.ErrorUtil;

import org.json.JSONObject;

public class GyooGameAdControl {

    /**
     * volatile is needed for the double-checked locking below, so that another thread never sees a
     * partly built instance through this field.
     */
    private static volatile GyooGameAdControl instance = null;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GyooGameAdControl getInstance() {
        if (instance == null) {
            synchronized (GyooGameAdControl.class) {
                if (instance == null) {
                    instance = new GyooGameAdControl();
                }
            }
        }
        return instance;
    }


    /**
     * The forwarding callbacks read this field when an event fires, rather than capturing a value.
     * A later initAd call therefore redirects events to its listener, and a null listener makes
     * every event be dropped.
     */
    private GyooGameAdListener mListener;

    public void initAd(Activity activity, JSONObject initJson, GyooGameAdListener gyooAdListener) {
        this.mListener = gyooAdListener;
        AdConfig adConfig = new AdConfig();
        // getIdentifier returns 0 when no raw resource has the given name, so a missing file
        // passes id 0 to the config.
        adConfig.setAdPlaceConfigResource(activity, getRawId(activity, "ad_setting"));
        adConfig.setAdKeyConfigResource(activity, getRawId(activity, "ad_key_setting"));
        adConfig.setAdGroupConfigResource(activity, getRawId(activity, "ad_cache_setting"));

        //为 Max 国外广告设置用户 ID
        String uid = "";
        // A null initJson, or a missing data, user or uid key, throws here and is swallowed, which
        // leaves uid empty. For example, {"data":{"user":{"uid":"42"}}} yields "42".
        try {
            JSONObject jData = initJson.getJSONObject("data");
            JSONObject juser = jData.getJSONObject("user");
            uid = juser.getString("uid");
        } catch (Exception e) {
        }

        // The MAX bundle is added only for a non-empty uid.
        if(!TextUtils.isEmpty(uid)){
            Bundle maxBundle = new Bundle();
            maxBundle.putString("max_oversea_user_id", uid);
            adConfig.addPlatformConfig(AdPlatform.MAX, maxBundle);
        }
        EyuAdManager.getInstance().config(activity, adConfig, new EyuAdListener() {
            @Override
            public void onAdReward(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdReward(eyuAd);
                }
            }

            @Override
            public void onAdLoaded(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdLoaded(eyuAd);
                }
            }

            @Override
            public void onAdShowed(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdShowed(eyuAd);
                }
            }

            @Override
            public void onAdClosed(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdClosed(eyuAd);
                }
            }

            @Override
            public void onAdClicked(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdClicked(eyuAd);
                }
            }

            @Override
            public void onDefaultNativeAdClicked(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onDefaultNativeAdClicked(eyuAd);
                }
            }

            @Override
            public void onAdLoadFailed(EyuAd eyuAd, LoadAdError loadAdError) {
                if (mListener != null) {
                    mListener.onAdLoadFailed(eyuAd, loadAdError);
                }
            }

            @Override
            public void onImpression(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onImpression(eyuAd);
                }
            }

            @Override
            public void onAdRevenuePained(EyuAd eyuAd) {
                if (mListener != null) {
                    mListener.onAdRevenuePained(eyuAd);
                }
            }

            @Override
            public void onAdShowFailed(EyuAd ad) {
                if (mListener != null) {
                    mListener.onAdShowFailed(ad);
                }
                // Only a show failure is also reported as an error event, with the ad serialized
                // to JSON by Gson. It is reported only when both the captured activity and the ad
                // are non-null.
                if (activity != null && ad != null) {
                    ErrorUtil.eventError(activity, GyooReportEventName.EYU_MAX_AD_ERROR, ErrorUtil.getErrorJson(0, "onAdShowFailed", GsonUtils.toJson(ad)).getMessage());
                }
            }
        });
    }

    public boolean isAdLoaded(String adKey) {
        return EyuAdManager.getInstance().isAdLoaded(adKey);
    }

    public void show(Activity activity, String adKey) {
        EyuAdManager.getInstance().show(activity, adKey);
    }

    /**
     * Same as the two-argument show, but passes a container view for the manager to render into.
     */
    public void show(Activity activity, ViewGroup adContainer, String adKey) {
        EyuAdManager.getInstance().show(activity, adContainer, adKey);
    }

    private int getRawId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }
}
