/*
 * Checks app start-up under Robolectric with the project's own application class. It covers the
 * SDK settings that start-up loads and the order database it creates on the SDK's executor. It
 * also covers how a cached device identifier is reused or fetched again, and how the launcher
 * hands off to the game activity. The nested content provider answers every query with one fixed
 * row, so the identifier lookup has a value to read.
 */
package com.galtedor.gamesdk.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.beldalia.FunApplication;
import com.beldalia.MainActivity;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.db.DbHelper;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.galtedor.gamesdk.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartReadsTheConfigAndCreatesTheOrderDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class has no @Config, so Robolectric uses the manifest's application class, and its
        // start-up has already run before the test body.
        assertTrue(app instanceof FunApplication);
        assertEquals("1", SdkCore.gameId);
        assertEquals("1001", SdkCore.gpId);
        assertEquals("zzq-local-game-sign", SdkCore.gameSign);
        // The user API base points at the loopback address, and the pay URL is built from it.
        assertEquals("http://127.0.0.1:18089/", ApiConfig.userApiBase);
        assertEquals("http://127.0.0.1:18089/pay/init", ApiConfig.PAY_INIT_URL());
        assertEquals("GOOGLE", GameConfig.marketChannel);
        assertTrue(GameConfig.keys.contains("role_login"));

        // the database is set up on the SDK's single-thread executor
        InviteDialogManager.getInstance().executor.submit((Callable<Object>) () -> null).get(10, TimeUnit.SECONDS);
        assertNotNull(DbHelper.instance);
        // Both order tables must exist; the query counts rows in sqlite_master that have those
        // names.
        try (Cursor tables = DbHelper.instance.database.rawQuery(
                "select name from sqlite_master where type='table' and name in ('gg_order','gg_error_order')", null)) {
            assertEquals(2, tables.getCount());
        }
    }

    @Test
    public void aCachedOaidIsUsedAndAnEmptyOneIsLookedUpAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the onProxyCreate call below already sees the value.
        app.getSharedPreferences("eyuinfo", Context.MODE_PRIVATE).edit().putString("oaid", "cached-oaid").commit();
        // Calling onProxyCreate again re-runs the identifier step by hand.
        GyooAppImp.getInstance().onProxyCreate(app);
        assertEquals("cached-oaid", SdkCore.oaid);

        // an empty cache asks the device again: here a vivo device whose identifier service answers
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        // An empty cached value counts as missing and triggers a new lookup.
        app.getSharedPreferences("eyuinfo", Context.MODE_PRIVATE).edit().putString("oaid", "").commit();
        GyooAppImp.getInstance().onProxyCreate(app);
        assertEquals("vivo-oaid", SdkCore.oaid);
        // The fetched identifier is also written back to the cache.
        assertEquals("vivo-oaid", app.getSharedPreferences("eyuinfo", Context.MODE_PRIVATE).getString("oaid", ""));
    }

    @Test
    public void theLauncherStartsTheGameActivityAndTakesANewDeepLink() {
        // setup runs the launcher through create, start and resume, and the launcher is expected
        // to start the game activity.
        ActivityController<WelcomActivity> launcher = Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
        Uri link = Uri.parse("https://zzqi.onelink.me/invite?deep_link_value=10042");
        // A second intent delivered to the running launcher is expected to become its current
        // intent, which the next assertion checks through getIntent.
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(link, launcher.get().getIntent().getData());
    }

    /**
     * Answers any query with a single row in one value column; insert, update, delete and getType
     * do nothing.
     */
    public static class VivoIdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"vivo-oaid"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
