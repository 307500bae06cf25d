// Stand-in for Xiaomi's install-referrer library, which no registry here serves: only the type that
// AppsFlyer's classes refer to, so that AppsFlyer's classes load. AppsFlyer looks for Xiaomi's client
// class before it uses this, finds none, and so never calls it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
