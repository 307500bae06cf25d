// Part of the VK SDK stand-in (see com.vk.api.sdk.VK): the app's icon and name on the sign-in screen.
package com.vk.auth.main;

import android.graphics.drawable.Drawable;

public class VkClientUiInfo {
    public final Drawable icon;
    public final String appName;

    public VkClientUiInfo(Drawable icon, String appName) {
        this.icon = icon;
        this.appName = appName;
    }
}
