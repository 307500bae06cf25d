// Part of the Huawei HMS account stand-in (see com.huawei.hms.support.account.AccountAuthManager).
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean email;
    private boolean profile;
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        email = params.email;
        profile = params.profile;
        authorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParamsHelper setProfile() {
        profile = true;
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, profile, authorizationCode);
    }
}
