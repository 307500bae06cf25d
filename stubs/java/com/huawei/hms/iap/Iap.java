// Stand-in for Huawei In-App Purchases (HMS Core is not served by any registry); see IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
