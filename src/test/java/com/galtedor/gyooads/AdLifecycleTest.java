/*
 * Checks that an ordinary Activity's lifecycle reaches the ad manager: driven through resume,
 * pause, stop and destroy, the activity must leave exactly three log lines under the EyuAdManager
 * tag.
 */
package com.galtedor.gyooads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** The app's application starts the ad SDK: every activity's lifecycle reaches the ad manager. */
@RunWith(RobolectricTestRunner.class)
public class AdLifecycleTest {

    @Test
    public void everyActivitysResumePauseAndDestroyReachTheAdManager() {
        // setup() runs create, start and resume. The stop step is driven too, but the expected
        // list has no entry for it.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertEquals("[onResume android.app.Activity, onPause android.app.Activity, onDestroy android.app.Activity]",
                ShadowLog.getLogsForTag("EyuAdManager").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
    }
}
