// Part of the Huawei HMS account stand-in (see com.huawei.hms.support.account.AccountAuthManager): the
// signed-in account, carried in the sign-in screen's result intent.
package com.huawei.hms.support.account.result;

import android.content.Intent;

public class AuthAccount {
    public static final String EXTRA_OPEN_ID = "hms_open_id";
    public static final String EXTRA_ACCESS_TOKEN = "hms_access_token";
    public static final String EXTRA_AUTH_CODE = "hms_auth_code";

    private final String openId;
    private final String accessToken;
    private final String authorizationCode;

    public AuthAccount(String openId, String accessToken, String authorizationCode) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
    }

    /** The account in a sign-in result, or null when the intent carries none. */
    public static AuthAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_OPEN_ID) == null) {
            return null;
        }
        return new AuthAccount(data.getStringExtra(EXTRA_OPEN_ID), data.getStringExtra(EXTRA_ACCESS_TOKEN),
                data.getStringExtra(EXTRA_AUTH_CODE));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_OPEN_ID, openId).putExtra(EXTRA_ACCESS_TOKEN, accessToken)
                .putExtra(EXTRA_AUTH_CODE, authorizationCode);
    }

    public String getOpenId() {
        return openId;
    }

    public int getAccountFlag() {
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return openId;
    }

    public String getUnionId() {
        return openId;
    }

    public String getIdToken() {
        return null;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
