/*
 * Hooks for passing Application lifecycle events on; GyooAppImp implements them and forwards each
 * call to an optional delegate.
 */
package com.galtedor.gamesdk.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate(Application app);
    void onProxyAttachBaseContext(Context base);
    void onProxyConfigurationChanged(Configuration newConfig);
}
