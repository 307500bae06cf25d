// Part of the VK SDK stand-in (see com.vk.api.sdk.VK).
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL, PHOTOS
}
