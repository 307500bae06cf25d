// The console Unity host, the program's start (the Unity engine is not rebuilt). It boots the real app
// under Robolectric (FunApplication, WelcomActivity, then the game activity) with the game server
// stand-in, keeps the activity stack as Android would (starts, results, finishes), reads Unity calls
// and player actions from standard input, one a line, and prints every UnitySendMessage. The screens
// of Facebook, Google and the share chooser are stand-ins (ServiceScreen), and so are Graph's friends
// (FacebookGraph) and Google Play. With -Dhost.link=<uri> the app opens with that link, as a tapped one.
//   pullLogin | reportEvent <channel> <event> <json> | playAds <event> <json> | questionnaireSurvey <lang>
//   openURL <uri> | getDeviceId | back | exit; the game's calls that no Unity call carries: pay <json> |
//   share <url> <quote> | invite <text> | friends <limit> <page> | inviteLink <channel> <role json> |
//   shareText <channel> <text> | deleteAccount | prices <item id> ...; and what a player does:
//   open <SDK screen> [<url>] (the user centre, say) | click <view id name> [<n>] | signin <account id> |
//   link <uri> | shot <png path> | wait <ms>
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldalia.base.BeldaLiaHelper;
import com.beldalia.base.Defines;
import com.beldalia.base.jni.UnityCallJava;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.billing.BillingManager;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.facebook2.FacebookInvite;
import com.brisaria.gamesdk.facebook2.FacebookManager;
import com.brisaria.gamesdk.facebook2.FacebookShare;
import com.brisaria.gamesdk.hms.HuaweiSdkAdapter;
import com.brisaria.gamesdk.invite.InviteDeepLink;
import com.brisaria.gamesdk.invite.ShareManager;
import com.brisaria.gamesdk.invite.UserNetwork;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.WelcomActivity;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevio.exit.Exit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host: failed " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session the host runs in. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            new UnityHost().loop(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    /** How an activity on the stack was started: by whom, with what, for which request code. */
    private static class Launch {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Launch(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private static final String SCREENS = "com.galtedor.gamesdk.ui.activity.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Launch> stack = new ArrayList<>();
    /** The service screen that is up, waiting for signin or back. */
    private ServiceScreen screen;
    GameServer server;
    private int toasts;

    void loop(BufferedReader in) throws Exception {
        try {
            if (!boot()) {
                return;
            }
            System.out.println("host: ready");
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    run(line.trim());
                }
            }
            System.out.println("host: end of input");
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the game server stand-in and launches the app as the device's launcher would, or, with the
     * setting host.link, as a tapped link would; false when no activity takes that link.
     */
    boolean boot() throws Exception {
        // frames (and the spinners' endless animations) follow the clock instead of running it forward
        ShadowChoreographer.setPaused(true);
        int port = URI.create(ApiConfig.sdkApiBase).getPort();
        // DataReporter's fixed address is reached through the game server stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        server = new GameServer(SdkCore.gameSign, port);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c3e9b7d2468");
        prepareDevice(app);
        FacebookGraph.install();
        String link = System.getProperty("host.link");
        if (link == null) {
            start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, WelcomActivity.class)), null, -1);
        } else {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo taker = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
            if (taker == null) {
                System.out.println("host: no activity takes " + link);
                return false;
            }
            start(view.setClassName(taker.activityInfo.packageName, taker.activityInfo.name), null, -1);
        }
        settle(1000);
        return true;
    }

    void run(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] a = rest.split(" ", 2);
        Activity game = GyooGameSDKApi.gameActivity;
        switch (words[0]) {
            case "pullLogin":
                UnityCallJava.pullLogin();
                break;
            case "reportEvent": {
                String[] r = rest.split(" ", 3);
                UnityCallJava.reportEvent(r[0], r.length > 1 ? r[1] : "", r.length > 2 ? r[2] : "");
                break;
            }
            case "playAds":
                UnityCallJava.playAds(a[0], a.length > 1 ? a[1] : "");
                break;
            case "pay":
                // the game's pay call (no Unity method carries it): order parameters as JSON
                BeldaLiaHelper.bridge.sendHandleMessage(Defines.HandleMessageType.MSG_PAY.toInt(),
                        json(rest));
                break;
            case "share":
                FacebookShare.getInstance().shareLinkContent(game, SdkCore.gameId, a.length > 1 ? a[1] : "", a[0], answer(words[0]));
                break;
            case "invite":
                FacebookInvite.getInstance().facebookInviteFriends(game, rest, answer(words[0]));
                break;
            case "friends":
                FacebookManager.getInstance().getUserFriends(Integer.parseInt(a[0]), Integer.parseInt(a[1]), answer(words[0]));
                break;
            case "inviteLink":
                InviteDeepLink.getInviteLink(game, app.getString(com.beldalia.base.R.string.app_name), "", a[0], "link",
                        json(a.length > 1 ? a[1] : "{}"), answer(words[0]));
                break;
            case "shareText":
                ShareManager.shareText(game, app.getString(com.beldalia.base.R.string.app_name), a.length > 1 ? a[1] : "", a[0],
                        new HashMap<>(), answer(words[0]));
                break;
            case "deleteAccount":
                UserNetwork.requestUserDel(game, answer(words[0]));
                break;
            case "prices": {
                // the in-app items' prices, from the store the pay goes to
                List<String> items = Arrays.asList(rest.split(" "));
                Map<String, String> keys = new HashMap<>();
                items.forEach(item -> keys.put(item, item));
                if ("HUAWEI".equals(GameConfig.getMarketChannel())) {
                    HuaweiSdkAdapter.getInstance().getProductDetails(game, items, keys, answer(words[0]));
                } else {
                    BillingManager.getInstance().querySkuListPrice(game, items, 0, keys, answer(words[0]));
                }
                break;
            }
            case "link":
                // a player taps an invite link: the launcher opens the app with it
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setComponent(new ComponentName(app, WelcomActivity.class)), null, -1);
                break;
            case "signin":
                if (screen == null) {
                    System.out.println("host: no sign-in screen is up");
                    return;
                }
                takeScreen().answer(rest);
                break;
            case "questionnaireSurvey":
                UnityCallJava.questionnaireSurvey(rest);
                break;
            case "openURL":
                UnityCallJava.openURL(rest);
                break;
            case "getDeviceId":
                System.out.println("host: deviceId " + UnityCallJava.getDeviceId());
                return;
            case "back":
                back();
                break;
            case "open":
                // an SDK screen that no Unity call opens (the user centre, say), with the page it shows
                top().startActivity(new Intent().setClassName(app, a[0].contains(".") ? a[0] : SCREENS + a[0])
                        .putExtra("url", a.length > 1 ? a[1] : null));
                break;
            case "click":
                click(rest);
                break;
            case "shot":
                shot(rest);
                return;
            case "wait":
                settle(Long.parseLong(rest));
                return;
            case "exit":
                Exit.exit(top());
                break;
            default:
                System.out.println("host: unknown command " + words[0]);
                return;
        }
        settle(1000);
    }

    /** The answer of a game's call, printed. */
    private static GyooApiCallback answer(String command) {
        return new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject json) {
                System.out.println("host: " + command + " success " + json);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                System.out.println("host: " + command + " failed " + error.getMessage());
            }
        };
    }

    private static HashMap<String, String> json(String json) {
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /** Lets the app run for this long: the main thread, its clock and the network. */
    void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Google Play can't be reached: its stand-in takes the place of each client the SDK makes
            BillingManager billing = BillingManager.getInstance();
            if (billing.billingClient != null && !(billing.billingClient instanceof GooglePlay)) {
                billing.billingClient = new GooglePlay(billing.purchasesListener);
            }
            followStack();
            Thread.sleep(20);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("host: toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * What Android does for an installed app and Robolectric leaves to the host: normal permissions
     * (INTERNET) are granted, and the manifest's content providers are created.
     */
    public static void prepareDevice(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /**
     * Starts what the app asked for (Robolectric keeps one queue of started intents: the caller is
     * taken to be the top activity) and closes what was finished.
     */
    private void followStack() {
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(next.intent, top(), next.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                close(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        ServiceScreen service = ServiceScreen.of(intent, caller, requestCode);
        if (service != null) {
            screen = service;
            System.out.println("host: shows " + service.name + " (signin <account id> or back)");
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("host: opens " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        for (Launch launch : stack) {
            if (launch.controller.get().getClass().getName().equals(component.getClassName()) && isSingleTask(launch.controller.get())) {
                launch.controller.newIntent(intent);
                return;
            }
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity " + component.getClassName());
            return;
        }
        Launch below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null && requestCode >= 0) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        stack.add(new Launch(controller, caller, requestCode));
        controller.setup();
        if (below != null) {
            below.controller.stop();
        }
        System.out.println("host: shows " + type.getSimpleName());
    }

    private static boolean isSingleTask(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (Exception e) {
            return false;
        }
    }

    private void close(int index) {
        Launch launch = stack.remove(index);
        Activity activity = launch.controller.get();
        launch.controller.pause();
        if (index == stack.size() && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
        if (launch.caller != null && launch.requestCode >= 0 && !launch.caller.isDestroyed()) {
            shadowOf(launch.caller).callOnActivityResult(launch.requestCode,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        launch.controller.stop().destroy();
        System.out.println("host: closes " + activity.getClass().getSimpleName());
    }

    Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The service screen that is up, which its answer closes. */
    private ServiceScreen takeScreen() {
        ServiceScreen taken = screen;
        screen = null;
        return taken;
    }

    /** The back key, as a device sends it: down and up, to the top dialog or activity; a service screen closes. */
    private void back() {
        if (screen != null) {
            takeScreen().cancel();
            return;
        }
        Dialog dialog = topDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                top().dispatchKeyEvent(key);
            }
        }
    }

    /** Taps the n-th view (1 by default) with this id, as a finger would: on its clickable parent. */
    private void click(String args) {
        String[] a = args.split(" ");
        int id = app.getResources().getIdentifier(a[0], "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = topDialog();
        if (id != 0) {
            collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), id, found);
        }
        int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        if (found.size() < n) {
            System.out.println("host: no view " + args);
            return;
        }
        View view = found.get(n - 1);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Saves the top screen, with its dialogs, as PNG. */
    private void shot(String path) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Map<View, Boolean> drawn = new HashMap<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View decor = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && drawn.put(decor, true) == null) {
                canvas.save();
                canvas.translate((bitmap.getWidth() - decor.getWidth()) / 2f, (bitmap.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: saved " + path);
    }
}
