/*
 * Logs the app's package name and a Base64-encoded SHA digest of each signing certificate under
 * the tag "KeyHash:"; any failure is only printed.
 */
package com.brisaria.gamesdk.facebook2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class KeyHashUtils {

    public static void getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Log.d("KeyHash:", " getPackageName" + context.getPackageName());

            for (Signature signature : info.signatures) {
                // A new digest is created for each signature, so each logged hash covers exactly
                // one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        "PackageName:" + context.getPackageName() + "   key-hash:  " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
