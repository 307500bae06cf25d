/*
 * Reads the label and icon of an installed package by name, and this app's own version code, all
 * through the PackageManager. Each method catches NameNotFoundException, so a package that is not
 * installed gives null for the label or icon and 0 for the version code instead of throwing.
 */
package com.brisaria.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Name, icon and version of an installed package; null or 0 when it cannot be read.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label comes back as a CharSequence, and String.valueOf turns it into a plain
            // String.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getVersionCode(Context context) {
        try {
            // This reads only this app's own package, and PackageInfoCompat returns its version
            // code as a long on any API level.
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
