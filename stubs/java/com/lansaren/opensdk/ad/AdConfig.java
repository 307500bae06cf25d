// Part of the ad mediation stand-in (see EyuAdManager): the game's ad settings, read from raw resources.
package com.lansaren.opensdk.ad;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

public class AdConfig {
    String placeConfig = "[]";
    String keyConfig = "[]";
    String groupConfig = "[]";
    final Map<AdPlatform, Bundle> platformConfigs = new EnumMap<>(AdPlatform.class);

    public void setAdPlaceConfigResource(Context context, int resId) {
        placeConfig = read(context, resId);
    }

    public void setAdKeyConfigResource(Context context, int resId) {
        keyConfig = read(context, resId);
    }

    public void setAdGroupConfigResource(Context context, int resId) {
        groupConfig = read(context, resId);
    }

    public void addPlatformConfig(AdPlatform platform, Bundle parameters) {
        platformConfigs.put(platform, parameters);
    }

    /** The text of a raw resource; "[]" for id 0 or a resource that cannot be read. */
    private static String read(Context context, int resId) {
        if (resId == 0) {
            return "[]";
        }
        try (InputStream in = context.getResources().openRawResource(resId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "[]";
        } catch (Exception e) {
            return "[]";
        }
    }
}
