// Part of the Huawei HMS stand-in: the screen HMS would show. For a sign-in it answers at once with the
// account it was given; for a purchase it answers as a player who cancels: the store stand-in takes no
// money.
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;

public class BridgeActivity extends Activity {
    public static final String EXTRA_MODE = "hms_mode";
    public static final String MODE_SIGN_IN = "signIn";
    public static final String MODE_PAY = "pay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MODE_SIGN_IN.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL));
        }
        finish();
    }
}
