package com.brisaria.gamesdk.util;

import android.app.Application;

/**
 * The running Application, set first thing in GyooApplication.attachBaseContext.
 */
public final class AppHolder {
    public static Application application;

    private AppHolder() {
    }
}
