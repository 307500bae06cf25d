/*
 * Holds process-wide SDK settings in static fields: the market channel, the current pay item and
 * role, reporting flags and parameter caches. init reads the channel from the application's
 * manifest meta-data, and updateRoleInfo merges role and server details from a string map into one
 * shared RoleInfo that it creates on first use.
 */
package com.brisaria.gamesdk.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.entity.PayItem;
import com.brisaria.gamesdk.entity.RoleInfo;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.HashSet;
import java.util.Map;

public final class GameConfig {
    //渠道
    public static String marketChannel = "GOOGLE";
    /**
     * Written by code elsewhere; nothing in this class assigns it.
     */
    public static PayItem payItem;
    /**
     * Stays null until the first updateRoleInfo call creates it.
     */
    public static RoleInfo roleInfo;

    public static volatile boolean reportEnabled = false;
    public static volatile ArrayMap<String, String> cachedParams;
    public static volatile ArrayMap<String, String> extraParams;
    public static volatile HashSet<String> keys;
    public static volatile boolean initialized = false;

    public static int accountMode = SdkConstants.accountModeLogin;

    public GameConfig() {
    }

    public static String getMarketChannel() {
        return marketChannel;
    }

    /**
     * If the "MARKET_CHANNEL" meta-data is empty or missing, the default "GOOGLE" is kept. The
     * lookup is repeated to fetch the value that is assigned.
     */
    public static void init(Application application) {
        String metaChannel = ResourceUtil.getMetaData(application, "MARKET_CHANNEL");
        if (!TextUtils.isEmpty(metaChannel)) {
            marketChannel = ResourceUtil.getMetaData(application, "MARKET_CHANNEL");
        }
        GameLog.showLogI("channel:" + marketChannel);
    }

    /**
     * The locked re-check on RoleInfo.class makes sure that two threads arriving together create
     * only one RoleInfo. Only keys present in the map overwrite fields, so {"role_level":"12"}
     * changes the level and leaves the id, name and server untouched. A key that maps to null sets
     * that field to null. A null map throws inside the try, and the exception is only printed.
     */
    public static void updateRoleInfo(Map<String, String> map) {
        if (GameConfig.roleInfo == null) {
            synchronized (RoleInfo.class) {
                if (GameConfig.roleInfo == null) {
                    GameConfig.roleInfo = new RoleInfo();
                }
            }
        }

        try {
            if (map.containsKey("role_id")) {
                GameConfig.roleInfo.role_id = map.get("role_id");
            }

            if (map.containsKey("role_name")) {
                GameConfig.roleInfo.role_name = map.get("role_name");
            }

            if (map.containsKey("server_id")) {
                GameConfig.roleInfo.server_id = map.get("server_id");
            }

            if (map.containsKey("server_name")) {
                GameConfig.roleInfo.server_name = map.get("server_name");
            }

            if (map.containsKey("role_level")) {
                GameConfig.roleInfo.role_level = map.get("role_level");
            }

            if (map.containsKey("vip_level")) {
                GameConfig.roleInfo.vip_level = map.get("vip_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
