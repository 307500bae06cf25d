package com.galtedor.gyooads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** A game whose manifest names GyooMainApplication gets the ad lifecycle of every activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GyooMainApplication.class)
public class AdLifecycleTest {

    @Test
    public void everyActivitysResumePauseAndDestroyReachTheAdManager() {
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertEquals("[onResume android.app.Activity, onPause android.app.Activity, onDestroy android.app.Activity]",
                ShadowLog.getLogsForTag("EyuAdManager").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
    }
}
