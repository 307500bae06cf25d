// Part of the VK SDK stand-in (see com.vk.api.sdk.VK).
package com.vk.superapp;

public class SuperappKit {
    private static SuperappKitConfig config;

    public static void init(SuperappKitConfig kitConfig) {
        config = kitConfig;
    }
}
