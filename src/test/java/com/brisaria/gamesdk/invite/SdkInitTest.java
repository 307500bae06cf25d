package com.brisaria.gamesdk.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldalia.MainActivity;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.billing.GoogleSignInHelper;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.coolplay.android.zizouqi.ServerTestBase;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

public class SdkInitTest extends ServerTestBase {

    @Test
    public void theGameActivityInitialisesTheSdkWithTheServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        pumpUntil(() -> GameConfig.initialized && !server.received("sdk/update").isEmpty());
        JsonObject init = server.received("sdk/init").get(0);
        assertEquals("1", init.getAsJsonObject("package").get("game_id").getAsString());
        assertEquals(ApiConfig.sdkApiBase + "privacy", ApiConfig.privacyUrl);
        assertTrue(GameConfig.keys.contains("login_2_days"));
        // the modules are started once the init has succeeded
        pumpUntil(() -> GoogleSignInHelper.getInstance().signInClient != null);
    }

    @Test
    public void anUnreachableServerIsTriedFourTimesThenTheInitFails() {
        server.stop();
        AtomicReference<Error> failure = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkApi.networkWithInit(activity, callback(null, failure), true);
        pumpUntil(() -> failure.get() != null);
        assertEquals(-1, NetworkApi.getRetryCount());
        assertTrue(failure.get().getMessage().contains("\"result\":" + ErrorCodes.errorCodeToken));
    }

    static GyooApiCallback callback(AtomicReference<JSONObject> success, AtomicReference<Error> failure) {
        return new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject json) {
                if (success != null) {
                    success.set(json);
                }
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                if (failure != null) {
                    failure.set(error);
                }
            }
        };
    }
}
