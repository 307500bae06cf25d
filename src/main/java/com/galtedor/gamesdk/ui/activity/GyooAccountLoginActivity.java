/*
 * Login screen that inflates the base fragment layout and, on first creation, adds a LoginFragment
 * into its contentFrame container. It forwards every activity result to the SDK's static result
 * handler after the framework's own dispatch.
 */
package com.galtedor.gamesdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galtedor.gamesdk.GyooGameSDKApi;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.brisaria.gamesdk.fragment.LoginFragment;

public class GyooAccountLoginActivity extends BaseSupportActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GyooGameSDKApi.eyuOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, ResourceNames.ViewResNames.fragmentBase));
        // Skipped on restore, because the fragment manager recreates the LoginFragment added
        // earlier and adding a second one would stack a duplicate.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();
            addFragmentToActivity(getSupportFragmentManager(),
                    loginFragment, ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "contentFrame"));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
