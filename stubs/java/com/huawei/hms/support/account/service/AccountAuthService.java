// Part of the Huawei HMS account stand-in (see com.huawei.hms.support.account.AccountAuthManager): the
// device's HMS account is the local account, so a silent sign-in always succeeds.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import standin.LocalAccount;

public class AccountAuthService {
    private static final String CHANNEL = "huawei";
    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    /** Opens the stand-in sign-in screen, which answers with the local account. */
    public Intent getSignInIntent() {
        return new Intent(activity, BridgeActivity.class).putExtra(BridgeActivity.EXTRA_MODE, BridgeActivity.MODE_SIGN_IN)
                .putExtras(localAccount().toIntent());
    }

    public Task<AuthAccount> silentSignIn() {
        return Task.forResult(localAccount());
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    private AuthAccount localAccount() {
        String code = params.requestsAuthorizationCode() ? LocalAccount.token(activity, CHANNEL) : null;
        return new AuthAccount(LocalAccount.openId(activity, CHANNEL), LocalAccount.token(activity, CHANNEL), code);
    }
}
