/*
 * Lazily created singleton whose init starts the modules in a fixed order on the given activity;
 * the VK module gets the Application instead. init keeps no state, so calling it again starts
 * every module again.
 */
package com.brisaria.gamesdk.module;

import android.app.Activity;

import com.brisaria.gamesdk.billing.BillingManager;
import com.brisaria.gamesdk.billing.GoogleSignInHelper;
import com.brisaria.gamesdk.facebook.FacebookReport;
import com.brisaria.gamesdk.facebook2.FacebookManager;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.report.ReportManager;
import com.brisaria.gamesdk.vk.VkLoginManager;

/**
 * Starts the login, payment and report modules once the SDK init with the server has succeeded.
 */
public class ModuleManager {
    private static ModuleManager instance;

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // If a module throws, the modules after it are never started.
        FacebookManager.getInstance().facebookInit(activity);
        GoogleSignInHelper.getInstance().googleLoginInit(activity);
        HuaweiSdkAdapter.getInstance().onCreate(activity);
        VkLoginManager.getInstance().init(activity.getApplication());
        BillingManager.getInstance().init(activity);
        ReportManager.getInstance().init(activity);
        FacebookReport.getInstance().init(activity);
    }
}
