// Part of the VK SDK stand-in (see com.vk.api.sdk.VK): phone verification settings (none here).
package com.vk.auth.main;

public class VkClientLibverifyInfo {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public VkClientLibverifyInfo disabled() {
            return new VkClientLibverifyInfo();
        }
    }
}
