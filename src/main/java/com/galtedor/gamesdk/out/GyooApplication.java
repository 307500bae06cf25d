/*
 * Application subclass that hands its lifecycle to GyooAppImp. Attach stores the instance,
 * initialises SdkCore and loads the delegate in every process. The heavier onCreate setup runs
 * only in the app's main process.
 */
package com.galtedor.gamesdk.out;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.util.AppHolder;

public class GyooApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppHolder.application = this;
        SdkCore.init(base);
        GyooAppImp.getInstance().onProxyAttachBaseContext(base);

    }
    /**
     * Looks up this process's name by pid among the running processes and compares it with the
     * package name. For example, a process named "pkg:remote" differs from "pkg" and returns
     * false. Any exception, including a failed lookup, leaves the default true.
     */
    public boolean isMain() {
        boolean isMainApp = true;
        try {
            int pid = android.os.Process.myPid();
            String process = "";
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    process = appProcess.processName;
                    break;
                }
            }
            if (process.equals(getPackageName())) {
                isMainApp = true;
            } else {
                isMainApp = false;
            }
        } catch (Exception e) {
        }
        return isMainApp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GyooAppImp.getInstance().onProxyConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip onProxyCreate, so they get no SDK setup and no delegate
        // onCreate call.
        if(isMain()){
            Log.i(SdkConstants.logTag,"EyuApplication main");
            GyooAppImp.getInstance().onProxyCreate(this);
        }

    }

}
