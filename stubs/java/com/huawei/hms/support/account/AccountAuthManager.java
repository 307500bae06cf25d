// Stand-in for the Huawei HMS account kit (HMS Core is not served by any registry). It signs in a local
// account derived from this device (standin.LocalAccount); no Huawei service is called.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    /** HMS status code of a sign-in the player cancelled. */
    public static final int SIGN_IN_CANCELLED = 2012;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = AuthAccount.fromIntent(data);
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled", null)));
        }
        return Task.forResult(account);
    }
}
