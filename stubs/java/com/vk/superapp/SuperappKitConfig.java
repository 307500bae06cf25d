// Part of the VK SDK stand-in (see com.vk.api.sdk.VK): the settings the game gives the VK kit.
package com.vk.superapp;

import android.app.Application;

import com.vk.auth.main.VkClientLibverifyInfo;
import com.vk.auth.main.VkClientUiInfo;
import com.vk.superapp.core.SuperappConfig;

public class SuperappKitConfig {
    public final Application application;
    public final String clientSecret;
    public final SuperappConfig.AppInfo appInfo;

    SuperappKitConfig(Builder builder) {
        application = builder.application;
        clientSecret = builder.clientSecret;
        appInfo = builder.appInfo;
    }

    /**
     * The libverify info, UI info, legal links and code-flow flag are accepted but dropped here,
     * unlike the VK kit, which applies them to its sign-in.
     */
    public static class Builder {
        private final Application application;
        private String clientSecret;
        private SuperappConfig.AppInfo appInfo;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAuthModelData(String clientSecret, VkClientLibverifyInfo libverifyInfo) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setAuthUiManagerData(VkClientUiInfo uiInfo, boolean showAppInfo) {
            return this;
        }

        public Builder setLegalInfoLinks(String agreement, String privacyPolicy, String support) {
            return this;
        }

        public Builder setApplicationInfo(SuperappConfig.AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setUseCodeFlow(boolean useCodeFlow) {
            return this;
        }

        public SuperappKitConfig build() {
            return new SuperappKitConfig(this);
        }
    }
}
