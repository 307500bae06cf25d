/*
 * Each fixed-language getter passes a language code to getStringByLocale. Indonesian and the three
 * Chinese variants also pass a country code and go through getStringByLocaleCountry instead. Both
 * build a locale-configured Resources through getResourcesForLocale and read the string from it.
 * If that read throws, they fall back to the caller's Context in its current locale. Nothing is
 * cached: every call reloads the application's Resources from the PackageManager and builds a new
 * Resources object.
 */
package com.brisaria.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Looks up a string resource in a chosen locale by loading this app's Resources through the
 * PackageManager and setting the locale of a copy of them.
 */
public class LocaleResources {
    /**
     * 获得某语种下的字符串
     *
     * @param resourceId 字符串id
     * @param language 语言代码
     * @param country 国家代码
     */
    public static String getStringByLocaleCountry(Context context, int resourceId, String language, String country) {
        Resources resources = null;
        // A null or empty country gives a language-only Locale; otherwise language and region are
        // combined, e.g. ("zh", "TW").
        if(TextUtils.isEmpty(country)){
            resources = getResourcesForLocale(context.getApplicationContext().getPackageManager(), context.getPackageName(), new Locale(language));
        }else {
            resources = getResourcesForLocale(context.getApplicationContext().getPackageManager(), context.getPackageName(), new Locale(language, country));
        }

        // resources is null when the package name cannot be resolved. The resulting
        // NullPointerException, like an id absent from that locale's lookup, lands in the catch.
        // The fallback context.getString can itself throw Resources.NotFoundException for an
        // unknown id.
        try {
            return resources.getString(resourceId);
        }catch (Exception e){
            return context.getString(resourceId);
        }
    }

    /**
     * 获得某语种下的字符串
     *
     * @param context    上下文
     * @param resourceId 字符串id
     * @param language   语言代码
     */
    public static String getStringByLocale(Context context, int resourceId, String language) {
        // No region is set, so only language-level matching applies. Failures fall back to the
        // context the same way as in getStringByLocaleCountry.
        Resources resources = getResourcesForLocale(context.getApplicationContext().getPackageManager(), context.getPackageName(), new Locale(language));
        try {
            return resources.getString(resourceId);
        }catch (Exception e){
            return context.getString(resourceId);
        }
    }


    /**
     * 获取德文
     */
    public static String getStringToDe(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "de");
    }


    /**
     * 获取英文
     */
    public static String getStringToEnglish(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "en");
    }

    /**
     * 获取法文
     */
    public static String getStringToFr(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "fr");
    }

    /**
     * 获取传递给游戏的英文
     */
    public static String getStringToGame(Context context, int resourceId) {
        // Strings handed to the game are always the English ones, whatever the device language.
        return getStringToEnglish(context, resourceId);
    }


    /**
     * 获取印尼地区的印尼文
     */
    public static String getStringToInRid(Context context, int resourceId) {
        // This uses "in", the legacy ISO code that Java's Locale keeps for Indonesian, with region
        // "ID".
        return getStringByLocaleCountry(context, resourceId, "in", "ID");
    }

    /**
     * 获取意大利文
     */
    public static String getStringToIt(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "it");
    }

    /**
     * 获取日文
     */
    public static String getStringToJa(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "ja");
    }

    /**
     * 获取韩文
     */
    public static String getStringToKo(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "ko");
    }

    /**
     * 获取波兰文
     */
    public static String getStringToPl(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "pl");
    }

    /**
     * 获取葡萄牙文
     */
    public static String getStringToPt(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "pt");
    }

    /**
     * 获取俄文
     */
    public static String getStringToRu(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "ru");
    }


    /**
     * 获取泰文
     */
    public static String getStringToTh(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "th");
    }

    /**
     * 获取土耳其文
     */
    public static String getStringToTr(Context context, int resourceId) {
        return getStringByLocale(context, resourceId, "tr");
    }

    /**
     * 获取内地地区的中文
     */
    public static String getStringToZhRcn(Context context, int resourceId) {
        return getStringByLocaleCountry(context, resourceId, "zh", "CN");
    }

    /**
     * 获取香港地区的中文
     */
    public static String getStringToZhRhk(Context context, int resourceId) {
        return getStringByLocaleCountry(context, resourceId, "zh", "HK");
    }


    /**
     * 获取台湾地区的中文
     */
    public static String getStringToZhRtw(Context context, int resourceId) {
        return getStringByLocaleCountry(context, resourceId, "zh", "TW");
    }


    /**
     * Returns null when the package is not found. The callers above turn that into their fallback
     * through their catch blocks.
     */
    public static Resources getResourcesForLocale(final PackageManager pm, final String packageName, final Locale locale) {
        Resources localResources = null;
        try {
            Resources appResources = pm.getResourcesForApplication(packageName);
            // a copy, so that the app's own resources keep their locale
            localResources = new Resources(appResources.getAssets(), appResources.getDisplayMetrics(), new Configuration(appResources.getConfiguration()));
            applyLocale(localResources, locale);
        } catch (PackageManager.NameNotFoundException e) {
            // Neglectable
        }
        return localResources;
    }

    /**
     * Changes the Configuration held by the given Resources and applies it. Passing null
     * DisplayMetrics keeps the existing metrics, so only the locale changes.
     */
    public static void applyLocale(Resources localResources, Locale locale) {
        Configuration configuration = localResources.getConfiguration();
        configuration.locale = locale;
        localResources.updateConfiguration(configuration, null);
    }

}
