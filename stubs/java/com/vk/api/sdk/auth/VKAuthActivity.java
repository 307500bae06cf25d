// Part of the VK SDK stand-in (see com.vk.api.sdk.VK): the sign-in screen, which answers at once with
// the local VK account.
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

import standin.LocalAccount;

public class VKAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VKAccessToken token = new VKAccessToken(LocalAccount.openId(this, "vk"), LocalAccount.token(this, "vk"));
        setResult(RESULT_OK, token.toIntent());
        finish();
    }
}
