// Stand-in for the ad mediation manager (the ad SDK's own code, which no registry serves). It reads the
// game's ad settings (raw ad_setting: placements {id, type, cacheGroup}; ad_cache_setting: groups
// {id, keys}; ad_key_setting: ad units {id, key, network}), starts the MAX network through the
// project's EyuSdkInitializer, counts each placement with an ad unit as loaded, and plays a shown ad
// through: showed, impression, reward (reward ads only), closed (full-screen ads only).
package com.lansaren.opensdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.PlatformParameters;
import com.lansaren.opensdk.ad.mediation.max.EyuSdkInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EyuAdManager {
    private static final String TAG = "EyuAdManager";
    private static EyuAdManager instance;

    private EyuAdListener listener;
    private final Map<String, EyuAd> loadedAds = new HashMap<>();

    public static synchronized EyuAdManager getInstance() {
        if (instance == null) {
            instance = new EyuAdManager();
        }
        return instance;
    }

    public void config(Activity activity, AdConfig config, EyuAdListener listener) {
        this.listener = listener;
        loadedAds.clear();
        boolean usesMax = false;
        try {
            Map<String, JSONObject> units = byId(new JSONArray(config.keyConfig));
            Map<String, JSONObject> groups = byId(new JSONArray(config.groupConfig));
            JSONArray places = new JSONArray(config.placeConfig);
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                JSONObject unit = firstUnit(groups.get(place.optString("cacheGroup")), units);
                String placeId = place.getString("id");
                String format = place.optString("type");
                if (unit == null) {
                    listener.onAdLoadFailed(new EyuAd(placeId, format, "", ""), new LoadAdError(-1, "no ad unit for " + placeId));
                    continue;
                }
                usesMax |= "max".equals(unit.optString("network"));
                EyuAd ad = new EyuAd(placeId, format, unit.optString("key"), unit.optString("network"));
                loadedAds.put(placeId, ad);
                listener.onAdLoaded(ad);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad ad settings " + e);
        }
        if (usesMax || config.platformConfigs.containsKey(AdPlatform.MAX)) {
            Bundle parameters = config.platformConfigs.get(AdPlatform.MAX);
            new EyuSdkInitializer("max", () -> Log.i(TAG, "max ready"))
                    .onSdkInit(activity, new PlatformParameters(parameters));
        }
    }

    public boolean isAdLoaded(String adKey) {
        return loadedAds.containsKey(adKey);
    }

    public void show(Activity activity, String adKey) {
        show(activity, null, adKey);
    }

    public void show(Activity activity, ViewGroup adContainer, String adKey) {
        if (listener == null) {
            return;
        }
        EyuAd ad = loadedAds.get(adKey);
        if (ad == null) {
            listener.onAdShowFailed(new EyuAd(adKey, "", "", ""));
            return;
        }
        listener.onAdShowed(ad);
        listener.onImpression(ad);
        if ("rewardAd".equals(ad.adFormat)) {
            listener.onAdReward(ad);
        }
        if (adContainer == null) {
            listener.onAdClosed(ad);
        }
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getLocalClassName());
    }

    private static Map<String, JSONObject> byId(JSONArray array) throws JSONException {
        Map<String, JSONObject> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            map.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
        }
        return map;
    }

    private static JSONObject firstUnit(JSONObject group, Map<String, JSONObject> units) {
        JSONArray keys = group == null ? null : group.optJSONArray("keys");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject unit = units.get(keys.optString(i));
            if (unit != null) {
                return unit;
            }
        }
        return null;
    }
}
