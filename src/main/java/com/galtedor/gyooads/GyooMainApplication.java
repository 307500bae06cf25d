/*
 * Application subclass that, after the base onCreate, initializes the SdkCompat singleton with a
 * builder set to debug mode.
 */
package com.galtedor.gyooads;

import com.lansaren.opensdk.core.InitializerBuilderImpl;
import com.lansaren.opensdk.core.SdkCompat;
import com.galtedor.gamesdk.out.GyooApplication;

public class GyooMainApplication extends GyooApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        InitializerBuilderImpl builder = new InitializerBuilderImpl();

        builder.setDebugMode(true);

        SdkCompat.getInstance().init(this, builder);
    }
}
