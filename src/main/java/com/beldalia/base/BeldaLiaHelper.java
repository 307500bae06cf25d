package com.beldalia.base;

import android.content.Context;
import android.provider.Settings;

import com.beldalia.base.interfaces.IBeldaLiaBridge;
import com.unity3d.player.UnityPlayer;

public class BeldaLiaHelper {
    /**
     * Static, so setHelper on any instance replaces the bridge for all.
     */
    public static IBeldaLiaBridge bridge;
    private Context context;

    public void setHelper(final IBeldaLiaBridge beldaLiaBridge) {
        bridge = beldaLiaBridge;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public String getDeviceIdLocal() {
        // setContext must be called first, or this throws on a null context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        // Requires UnityPlayer.currentActivity to be non-null.
        return  Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
