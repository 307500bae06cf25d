package com.beldalia;

import com.galtedor.gyooads.GyooMainApplication;

public class FunApplication extends GyooMainApplication {
    @Override
    public void onCreate() {
        // Keep this call so GyooMainApplication's setup (the SDK's, then the ad SDK's) runs.
        super.onCreate();
    }
}
