/*
 * Checks that getLocalLangMsg returns the string resource named by its argument, and returns the
 * name itself when no such resource exists.
 */
package com.brisaria.gamesdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

    @Test
    public void messagesAreTheStringResourcesOfTheirName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Network error, please try again", ErrorCodes.getLocalLangMsg(app, "_zzq_net_connect_error"));
        assertEquals("The payment channel is not available", ErrorCodes.getLocalLangMsg(app, SdkConstants.payChannelErrorTag));
        // No resource has this name, so the name comes back unchanged.
        assertEquals("_zzq_no_such_text", ErrorCodes.getLocalLangMsg(app, "_zzq_no_such_text"));
    }
}
