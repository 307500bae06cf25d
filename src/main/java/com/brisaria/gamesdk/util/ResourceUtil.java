/*
 * Resolves resource ids by name and type within the app's own package through
 * Resources.getIdentifier, which returns 0 when no such resource exists. It also reads manifest
 * meta-data for the application or for a given activity.
 */
package com.brisaria.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ResourceUtil {

    public static int getLayoutId(Context context, String layout) {
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    /**
     * A name that doesn't resolve gives id 0, getString then throws, and the catch turns that into
     * "".
     */
    public static String getString(Context context, String stringName) {
        try {
            return context.getString(getStringId(context, stringName));
        } catch (Exception e) {
        }
        return "";
    }

    public static int getId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getColorId(Context context, String resStr) {
        return context.getResources().getIdentifier(resStr, "color", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * Returns "" in every failure case: lookup error, no meta-data bundle, key absent, or a value
     * that is not a string, since Bundle.getString yields null for those.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                if (ai.metaData.getString(key) == null) return "";
                return ai.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getMetaData, this returns null when the activity info or its meta-data is missing, or
     * the key is absent. A NameNotFoundException is only printed.
     */
    public static String getActivityMetaData(Activity activity, String key) {
        ActivityInfo activityInfo = null;
        try {
            activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (activityInfo != null && activityInfo.metaData != null) {
            return activityInfo.metaData.getString(key);
        } else {
            return null;
        }
    }

}
