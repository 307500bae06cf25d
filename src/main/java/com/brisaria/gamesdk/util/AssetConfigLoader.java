/*
 * Reads .properties files bundled in the app's assets and turns them into SDK settings: event
 * keys, a language mapping, price-point lookups, game identity fields written into SdkCore
 * statics, API base URLs written into ApiConfig statics, and a pay-error callback flag. Each
 * method opens its own asset, loads it into a fresh Properties, closes the stream and then reads
 * keys. Nothing is cached, so every call reads the asset again. A missing or unreadable asset is
 * caught and logged, and the method then returns its default or leaves the static fields as they
 * were. The SdkCore and ApiConfig values that initGameConfig and initNetHost set only take effect
 * once those methods have run.
 */
package com.brisaria.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.core.SdkCore;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * assets配置文件加载工具
 */

public class AssetConfigLoader {

    /**
     * 读取事件关键词 assets/cfgpeseventkey.properties
     */
    public static HashSet<String> getEventKey(Context mContext) {
        HashSet<String> eventKeySet = new HashSet<>();
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = mContext.getAssets().open("cfgpeseventkey.properties");
            props.load(in);
            in.close();
            // Only the keys are used and the values are ignored, so a line "level_up=1" adds just
            // "level_up".
            Set<String> eventKeys = props.stringPropertyNames();
            eventKeySet.addAll(eventKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is an empty set, never null, when the asset cannot be opened or parsed.
        return eventKeySet;
    }

    /**
     * 获取游戏语种
     * 从assets中读取
     */
    public static String getGameLanguage(Context mContext, String language) {
        String result = "EN";
        // A null, empty or whitespace-only language returns the "EN" default without reading any
        // asset.
        if (language == null || TextUtils.isEmpty(language.trim())) {
            return result;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = mContext.getAssets().open("cfglanguage.properties");
            props.load(in);
            in.close();
            // The key is the upper-cased input, so "zh" and "Zh" both look up "ZH".
            String languageResult = props.getProperty(language.toUpperCase());
            // A missing or empty mapping keeps the "EN" default.
            if (!TextUtils.isEmpty(languageResult)) {
                result = languageResult;
            }
        } catch (Exception e) {
            GameLog.showLogI(e.toString());
        }
        return result;
    }

    /**
     * 读取计费点
     */
    public static String getReportPrice(Context mContext, double paymoney) {
        String reportprice = "";
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = mContext.getAssets().open("cfgpespricekey.properties");
            props.load(in);
            in.close();
            // The key is String.valueOf(double), so 6 looks up "6.0" and 0.99 looks up "0.99", and
            // a file key written as "6" never matches. The result is null for an absent key, but
            // "" if the asset could not be read.
            reportprice = props.getProperty(String.valueOf(paymoney));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportprice;
    }


    /**
     *  初始化游戏参数配置文件
     */
    public static void initGameConfig(Context context){
        InputStream in;
        try {
            Properties props = new Properties();
            in=context.getAssets().open("cfgpesinit.properties");
            props.load(in);
            in.close();
            // A key absent from the file leaves the current SdkCore value in place, except pid and
            // childId, which fall back to "1".
            if(props.containsKey("gameId")){
                SdkCore.gameId=props.getProperty("gameId");
            }
            if(props.containsKey("packageId")){
                SdkCore.gpId=props.getProperty("packageId");
            }
            if(props.containsKey("pid")){
                SdkCore.pid=props.getProperty("pid");
            }else {
                SdkCore.pid="1";
            }
            if(props.containsKey("childId")){
                SdkCore.childId=props.getProperty("childId");
            }else {
                SdkCore.childId="1";
            }
            if(props.containsKey("gameSign")){
                SdkCore.gameSign=props.getProperty("gameSign");
            }
            if (props.containsKey("platform")){
                SdkCore.platform=props.getProperty("platform");
            }
        }catch (Exception e){
            // If an exception occurs midway, the fields already assigned before it keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * 初始化网络配置
     */
    public static void initNetHost(Context mContext) {
        InputStream in = null;
        Properties props = new Properties();
        try {
            in = mContext.getAssets().open("cfgpesapikey.properties");
            props.load(in);
            in.close();
            // Each URL key is optional, and a missing one keeps ApiConfig's existing base. Each
            // value found is logged, which only shows when GameLog debugging is on.
            if(props.containsKey("DURL")){
                ApiConfig.hdApiBase=props.getProperty("DURL");
                GameLog.showLogI("NetWork","HD_API_URL_TEMP:"+ApiConfig.hdApiBase);
            }

            if(props.containsKey("AURL")){
                ApiConfig.activityApiBase=props.getProperty("AURL");
                GameLog.showLogI("NetWork","ACTIVITY_API_URL_TEMP:"+ApiConfig.activityApiBase);
            }

            if(props.containsKey("LURL")){
                ApiConfig.logApiBase=props.getProperty("LURL");
                GameLog.showLogI("NetWork","LOG_API_URL_TEMP:"+ApiConfig.logApiBase);
            }

            if(props.containsKey("SURL")){
                ApiConfig.sdkApiBase=props.getProperty("SURL");
                GameLog.showLogI("NetWork","SDK_API_URL_TEMP:"+ApiConfig.sdkApiBase);
            }

            if(props.containsKey("PURL")){
                ApiConfig.payApiBase=props.getProperty("PURL");
                GameLog.showLogI("NetWork","PAY_API_URL_TEMP:"+ApiConfig.payApiBase);
            }

            if(props.containsKey("UURL")){
                ApiConfig.userApiBase=props.getProperty("UURL");
                GameLog.showLogI("NetWork","USER_API_URL_TEMP:"+ApiConfig.userApiBase);
            }

        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogI("NetWork","loading file:"+e.toString());
        }

    }

    /**
     * 读取异常回调控制  1是回调给游戏方  0是不回调
     */
    public static boolean isPayErrorReturn(Context context) {
        boolean returnState = false;
        Properties props = new Properties();
        InputStream in = null;
        String reportprice = "";
        try {
            in = context.getAssets().open("cfgpesinit.properties");
            props.load(in);
            in.close();
            reportprice = props.getProperty("payerrorreturn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact string "1" gives true. A missing key (null), "0", " 1" or an unreadable
        // file all give false.
        if ("1".equals(reportprice)) {
            returnState = true;
        }

        return returnState;
    }

}
