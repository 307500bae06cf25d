/*
 * Picks a vendor-specific OAID source from the device manufacturer and builds a human-readable
 * summary of device properties. with() checks vivo before OPPO and returns null for every other
 * manufacturer, so callers must null-check before calling supportOAID() or doGet(). deviceInfo()
 * only reads platform values and keeps no state between calls.
 */
package com.brisaria.gamesdk.identifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Device info helper and OAID source selection.
 */
public final class DeviceInfoHelper {
    public static OaidSource with(Context context) {
        OaidSource oaidSource = null;
        // SystemUtils compares the upper-cased manufacturer, so "vivo" and "Vivo" both select the
        // vivo source.
        if (SystemUtils.isVivo()) {
            oaidSource = new VivoOaidSource(context);
        } else if (SystemUtils.isOppo()) {
            oaidSource = new OppoOaidSource(context);
        }

        // Null here means no vendor source applies to this device.
        return oaidSource;
    }

    /**
     * Returns one "label：value" line per property, joined by "\n" with no trailing newline; the
     * labels use a full-width colon.
     */
    public static String deviceInfo(Context context) {
        Intent dialIntent = new Intent();
        // The number only makes a well-formed tel: URI; nothing is dialled, because the intent is
        // only used to query for matching activities.
        dialIntent.setData(Uri.parse("tel:" + "123456"));
        dialIntent.setAction("android.intent.action.DIAL");
        List dialActivities = context.getPackageManager().queryIntentActivities(
                dialIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean canCallPhone = false;
        // canCallPhone is true when at least one default activity can handle a DIAL intent for a
        // tel: URI.
        if (dialActivities.size() > 0) {
            canCallPhone = true;
        }

        String deviceStr ="BrandModel：" + Build.BRAND + " " + Build.MODEL +"\n" +
        "os_arch：" + System.getProperty("os.arch") +"\n" +
        "ro.product.device：" + System.getProperty("ro.product.device") +"\n" +
        "SERIAL：" + Build.SERIAL +"\n" +
        "PRODUCT：" + Build.PRODUCT + "\n" +
        "Manufacturer：" + Build.MANUFACTURER +"\n" +
        "canCallPhone 1111：" + canCallPhone +"\n" +
        "FINGERPRINT：" + Build.FINGERPRINT +"\n" +
        "getNetworkOperatorName：" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase() +"\n" +
        "SystemVersion：" + android.os.Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

        // The TelephonyManager value is lower-cased before it is added, so the operator name
        // always appears in lower case.
        return deviceStr;
    }
}
