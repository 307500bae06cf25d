/*
 * Starts Robolectric with a plain Application, so no game start-up code runs, and checks that ids
 * from several R classes resolve to the expected resource names or values. A constant that does
 * not match the resource table shows up as a wrong name or value, or as a
 * Resources.NotFoundException.
 */
package com.coolplay.android.zizouqi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numeric ids of the hand-written R classes resolve to the resources of res/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {

    @Test
    public void handWrittenIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(com.beldalia.base.R.string.app_name));
        assertEquals("Ad failed to load", res.getString(com.lansaren.opensdk.common.R.string.ad_failed_to_load));
        assertEquals("native_ad_title", res.getResourceEntryName(com.lansaren.opensdk.common.R.id.native_ad_title));
        assertEquals("loadDialog", res.getResourceEntryName(com.lansaren.opensdk.common.R.style.loadDialog));
        // getColor returns a packed ARGB int, which is compared here against a literal.
        assertEquals(0xFF888888, res.getColor(com.lansaren.sdk.R.color.grey, null));
        assertEquals(1000001, res.getInteger(com.lansaren.sdk.R.integer.com_vk_sdk_AppId));
        assertEquals("network_security_config", res.getResourceEntryName(com.lansaren.sdk.R.xml.network_security_config));
        assertEquals("100000000000001", res.getString(com.lansaren.sdk.R.string.facebook_app_id));
        assertEquals("ad_setting", res.getResourceEntryName(com.solmetor.eyugame.solmetor.eyuconfig.R.raw.ad_setting));
        assertEquals("com.beldalia.MainActivity", res.getString(com.solmetor.eyugame.solmetor.eyuconfig.R.string.gyoo_main_activity));
        assertEquals("1", res.getString(com.solmetor.eyugame.solmetor.eyuconfig.R.string.eyu_ad_firebase));
    }
}
