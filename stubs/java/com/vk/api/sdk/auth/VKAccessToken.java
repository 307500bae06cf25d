// Part of the VK SDK stand-in (see com.vk.api.sdk.VK).
package com.vk.api.sdk.auth;

import android.content.Intent;

/**
 * Holds only a user id and a token string, with no secret or expiry, unlike the VK SDK's token.
 */
public class VKAccessToken {
    private static final String EXTRA_USER_ID = "vk_user_id";
    private static final String EXTRA_ACCESS_TOKEN = "vk_access_token";
    private final String userId;
    private final String accessToken;

    public VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public static VKAccessToken fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            return null;
        }
        return new VKAccessToken(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_ACCESS_TOKEN));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_ACCESS_TOKEN, accessToken);
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
