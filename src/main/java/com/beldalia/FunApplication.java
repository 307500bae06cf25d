package com.beldalia;

import com.galtedor.gamesdk.out.GyooApplication;

public class FunApplication extends GyooApplication {
    @Override
    public void onCreate() {
        // Keep this call so GyooApplication's own setup runs.
        super.onCreate();
    }
}
