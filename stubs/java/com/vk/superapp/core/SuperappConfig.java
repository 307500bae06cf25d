// Part of the VK SDK stand-in (see com.vk.api.sdk.VK).
package com.vk.superapp.core;

public class SuperappConfig {
    public static class AppInfo {
        public final String appName;
        public final String appId;
        public final String appVersion;

        /**
         * Drops buildVersion and installReferrer, which the VK kit's AppInfo keeps.
         */
        public AppInfo(String appName, String appId, String appVersion, String buildVersion, String installReferrer) {
            this.appName = appName;
            this.appId = appId;
            this.appVersion = appVersion;
        }
    }
}
