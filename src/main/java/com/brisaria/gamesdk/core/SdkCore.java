package com.brisaria.gamesdk.core;

import android.app.Activity;
import android.content.Context;

import com.beldalia.wrapper.BuildConfig;
import com.blankj.utilcode.util.Utils;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.util.AppHolder;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.GameLog;
import com.galtedor.gamesdk.utils.GyooUtil;

import java.util.HashMap;

/**
 * The game's parameters, read from assets at application start (see AssetConfigLoader for the
 * file keys behind each field).
 */
public final class SdkCore {
    public static String gameId;
    public static String gpId;
    public static String pid;
    public static String childId;
    /** The game's signing key */
    public static String gameSign;
    public static String platform;
    /** The device's OAID, once known */
    public static String oaid;
    /** AppsFlyer ad tag JSON sent with the next login */
    public static String pendingAdTag;

    private SdkCore() {
    }

    /**
     * Runs from GyooApplication.attachBaseContext, after AppHolder.application is set.
     */
    public static void init(Context context) {
        // utilcode (SPUtils and the rest) is used from worker threads right after start, so it gets
        // the application here rather than from its own provider
        Utils.init(AppHolder.application);
        GameLog.initLog();
        ApiConfig.setRelease(!BuildConfig.DEBUG);
        AssetConfigLoader.initGameConfig(context);
        AssetConfigLoader.initNetHost(context);
        GameConfig.init(AppHolder.application);
    }

    /**
     * A new map of the parameters every passport request carries; the caller adds its own and
     * signs them.
     */
    public static HashMap<String, String> getPublickHeader(Activity activity) {
        HashMap<String, String> header = new HashMap<>();
        header.put("game_id", gameId);
        header.put("package_id", gpId);
        header.put("platform", platform);
        header.put("device_uuid", GyooUtil.getUUID(activity));
        header.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return header;
    }
}
