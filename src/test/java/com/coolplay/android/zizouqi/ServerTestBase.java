package com.coolplay.android.zizouqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldalia.MainActivity;
import com.blankj.utilcode.util.SPUtils;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.NetworkApi;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.GameServer;
import standin.UnityHost;

/**
 * Tests against the game server stand-in, started on the port of the app's API setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected GameServer server;
    /** What the SDK last answered through callback, and how many answers it gave. */
    protected final AtomicReference<JSONObject> success = new AtomicReference<>();
    protected final AtomicReference<Error> failure = new AtomicReference<>();
    protected final AtomicInteger answers = new AtomicInteger();
    protected final GyooApiCallback callback = new GyooApiCallback() {
        @Override
        public void EyuApiSuccessCallBack(JSONObject json) {
            answers.incrementAndGet();
            success.set(json);
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            answers.incrementAndGet();
            failure.set(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // utilcode keeps its preferences object across tests: each test starts with none
        SPUtils.getInstance().clear(true);
        // and with no payment running (the SDK's singletons outlive Robolectric's app)
        InviteDialogManager.getInstance().payEnabled = true;
        NetworkApi.retryCount = 3;
        UnityHost.prepareDevice(RuntimeEnvironment.getApplication());
        server = new GameServer(SdkCore.gameSign, URI.create(ApiConfig.sdkApiBase).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the game activity, lets the SDK init, and logs a guest in; the answers start empty. */
    protected Activity startGameAsGuest() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> GameConfig.initialized);
        GyooGameSDKApi.customerLogin(activity, callback);
        pumpUntil(() -> success.get() != null);
        success.set(null);
        answers.set(0);
        return activity;
    }

    /** Runs the main thread (and its clock) until the condition holds; fails after 10 s. */
    protected static void pumpUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
