/*
 * Hosts the Unity player and turns Unity's requests into game SDK calls. onCreate sets the static
 * activity slots, registers this activity with BeldaLiaHelper as both helper and context, and
 * queues an init message. Each later request comes in through sendHandleMessage, is posted to the
 * main looper, and is dispatched by handleMessage to login, pay, report, ad, survey or URL
 * handling. Results go back through JavaCallUnity: the login outcome from loginCallback, ad
 * completion with the params saved in adParams, and survey completion with surveyData. Activity
 * results, new intents and resume are also passed to the SDK's own hooks.
 */
package com.beldalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldalia.base.BeldaLiaHelper;
import com.beldalia.base.Defines;
import com.beldalia.base.http.DataReporter;
import com.beldalia.base.interfaces.IBeldaLiaBridge;
import com.beldalia.base.jni.JavaCallUnity;
import com.beldalia.base.utils.MapDeserializer;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.NetworkApi;
import com.brisaria.gamesdk.invite.NetworkReporter;
import com.brisaria.gamesdk.invite.PayNetwork;
import com.brisaria.gamesdk.invite.ThirdOrderController;
import com.brisaria.gamesdk.report.ReportManager;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.galtedor.gamesdk.out.GyooEvent;
import com.galtedor.gamesdk.out.GyooPayModel;
import com.galtedor.gamesdk.ui.activity.GyooAccountLoginActivity;
import com.galtedor.gamesdk.ui.activity.GyooFaqActivity;
import com.galtedor.gyooads.GyooGameAdControl;
import com.galtedor.gyooads.GyooGameAdListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansaren.opensdk.ad.EyuAd;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's activity (meta-data HW_GAME_MAIN_ACTIVITY), host of the Unity player. Unity's calls
 * arrive through BeldaLiaHelper.bridge and are handled here on the main thread; the results go back
 * to Unity through JavaCallUnity.
 */
public class MainActivity extends Activity implements IBeldaLiaBridge, GyooGameAdListener {
    static final String TAG = "MainActivity";
    /** Report channels of UnityCallJava.reportEvent. */
    public static final String CHANNEL_SERVER = "server";
    public static final String CHANNEL_ANALYTICS = "analytics";
    public static final String CHANNEL_DEV = "dev";
    /**
     * Request code of the survey page; onActivityResult matches it to tell Unity that the survey
     * ended.
     */
    static final int REQUEST_SURVEY = 7001;

    /**
     * Bound to the main looper, so posts made from any thread run handleMessage on the UI thread,
     * in the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Custom params of the most recent ad request, returned by onAdReward. A second request made
     * before the reward overwrites the first request's value.
     */
    private String adParams = "";
    /**
     * JSON of the last survey config that had a URL; Unity receives it when the survey activity
     * returns.
     */
    private String surveyData = "";

    /**
     * Serves both the login screen and the account switch. On success it passes the login JSON to
     * Unity with code 0, then starts the ad SDK with that JSON and this activity as listener. On
     * failure it sends code 1 with the error message.
     */
    private final GyooApiCallback loginCallback = new GyooApiCallback() {
        @Override
        public void EyuApiSuccessCallBack(JSONObject json) {
            JavaCallUnity.onLoginComplete(0, json.toString());
            GyooGameAdControl.getInstance().initAd(MainActivity.this, json, MainActivity.this);
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            JavaCallUnity.onLoginComplete(1, error.getMessage());
        }
    };

    /**
     * Used where Unity needs no result (init and pay); it only logs.
     */
    private final GyooApiCallback logCallback = new GyooApiCallback() {
        @Override
        public void EyuApiSuccessCallBack(JSONObject json) {
            Log.i(TAG, "success " + json);
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            Log.e(TAG, "failed " + error.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        GyooGameSDKApi.gameActivity = this;
        BeldaLiaHelper helper = new BeldaLiaHelper();
        helper.setHelper(this);
        helper.setContext(this);
        sendHandleMessage(Defines.HandleMessageType.MSG_INIT.toInt(), "");
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Unity calls from its own thread, so the message is handled on the main thread.
     */
    @Override
    public void sendHandleMessage(final int message, final Object data) {
        handler.post(() -> handleMessage(message, data));
    }

    @SuppressWarnings("unchecked")
    void handleMessage(int message, Object data) {
        Bundle bundle = data instanceof Bundle ? (Bundle) data : new Bundle();
        if (message == Defines.HandleMessageType.MSG_INIT.toInt()) {
            // The init result is only logged; Unity is not told when init finishes.
            NetworkApi.networkWithInit(this, logCallback, true);
        } else if (message == Defines.HandleMessageType.MSG_LOGIN.toInt()) {
            // The SDK's static login callback is set before the login activity starts, so this
            // login's result reaches loginCallback.
            GyooGameSDKApi.loginApiCallback = loginCallback;
            // a switch of account from the user centre ends in the same place
            InviteDialogManager.getInstance().callback = loginCallback;
            startActivity(new Intent(this, GyooAccountLoginActivity.class));
        } else if (message == Defines.HandleMessageType.MSG_PAY.toInt()) {
            pay((HashMap<String, String>) data);
        } else if (message == Defines.HandleMessageType.MSG_REPORT.toInt()) {
            report(bundle.getString("channel"), bundle.getString("eventName"), parseParams(bundle.getString("customParams")));
        } else if (message == Defines.HandleMessageType.MSG_ADS.toInt()) {
            // The eventName key carries the ad key here.
            String adKey = bundle.getString("eventName");
            // Saved before the ad is shown so onAdReward can send it back; it defaults to "" when
            // absent.
            adParams = bundle.getString("customParams", "");
            // An ad that is not loaded is neither shown nor queued, and Unity gets no callback for
            // it.
            if (GyooGameAdControl.getInstance().isAdLoaded(adKey)) {
                GyooGameAdControl.getInstance().show(this, adKey);
            } else {
                Log.w(TAG, "ad not loaded: " + adKey);
            }
        } else if (message == Defines.HandleMessageType.MSG_QUESTIONNAIRE_SURVEY.toInt()) {
            openSurvey(bundle.getString("language"));
        } else if (message == Defines.HandleMessageType.MSG_OPEN_URL.toInt()) {
            GyooGameSDKApi.openPurposeUrl(this, bundle.getString("uri"), false);
        }
    }

    /**
     * setPayModelWithMap fills GyooPayModel's static fields from the map, and the order is then
     * copied from those statics. The same map also updates the stored role info before the pay
     * request starts. That request's result is only logged.
     */
    private void pay(HashMap<String, String> params) {
        new GyooPayModel().setPayModelWithMap(params);
        GyooCpOrderInfo order = new GyooCpOrderInfo().setCpOrderId(GyooPayModel.cpOrderId).setExt(GyooPayModel.ext)
                .setItemId(GyooPayModel.itemId).setItemName(GyooPayModel.itemName).setNotifyUrl(GyooPayModel.notifyUrl)
                .setPayCode(GyooPayModel.payCode).setRoleId(GyooPayModel.roleId).setRoleLevel(GyooPayModel.roleLevel)
                .setRoleName(GyooPayModel.roleName).setServerId(GyooPayModel.serverId).setServerName(GyooPayModel.serverName)
                .setUid(GyooPayModel.uid).setVipLevel(GyooPayModel.vipLevel);
        GameConfig.updateRoleInfo(params);
        PayNetwork.newworkWithPayInit(this, order, logCallback);
    }

    /** The custom parameters' JSON as a map; empty for no parameters. */
    static Map<String, Object> parseParams(String json) {
        // A whitespace-only string also counts as empty, and a new map is returned each time.
        if (json == null || json.trim().isEmpty()) {
            return new HashMap<>();
        }
        // MapDeserializer is registered for Map<String, Object>, so it decides how nested values
        // and numbers come out instead of Gson's default handling. Malformed JSON is not caught
        // here, so Gson's exception goes up to the caller.
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new MapDeserializer())
                .create()
                .fromJson(json, new TypeToken<Map<String, Object>>() {
                }.getType());
    }

    /**
     * server: the game server (role events to their own reports, other events as event logs);
     * analytics: AppsFlyer, Facebook and Firebase; dev: the development report server.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void report(String channel, String eventName, Map<String, Object> params) {
        // Channel and event are compared by calling equals on the constant, so a null channel
        // falls to the unknown-channel branch and a null event to reportToServer. For example,
        // channel "server" with ROLE_CREATE first refreshes the role info from the params, then
        // calls networkWithRoleAdd.
        if (CHANNEL_SERVER.equals(channel)) {
            if (GyooEvent.EventNames.ROLE_LOGIN.equals(eventName)) {
                // The raw Map cast lets the Object-valued params reach updateRoleInfo, which pay
                // calls with a HashMap<String, String>.
                GameConfig.updateRoleInfo((Map) params);
                NetworkReporter.networkWithRoleLogin(this, eventName, params);
            } else if (GyooEvent.EventNames.ROLE_CREATE.equals(eventName)) {
                GameConfig.updateRoleInfo((Map) params);
                NetworkReporter.networkWithRoleAdd(this, eventName, params);
            } else if (GyooEvent.EventNames.ROLE_UPLEVEL.equals(eventName)) {
                GameConfig.updateRoleInfo((Map) params);
                NetworkReporter.networkWithRoleLevelUp(this, eventName, params);
            } else {
                GyooGameSDKApi.reportToServer(this, eventName, params);
            }
        } else if (CHANNEL_ANALYTICS.equals(channel)) {
            ReportManager.getInstance().report(this, eventName, params);
        } else if (CHANNEL_DEV.equals(channel)) {
            new DataReporter().reportEvent(eventName, params);
        } else {
            Log.w(TAG, "unknown report channel: " + channel);
        }
    }

    /** The survey page comes from the activity config of this language; closing it ends the survey. */
    private void openSurvey(String language) {
        // The config request carries the language as its only param. Only a response whose data
        // object has a non-empty url opens the page; any other response is logged, and Unity hears
        // nothing.
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", language);
        NetworkApi.networkActivityConfig(this, params, new GyooApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject json) {
                JSONObject survey = json.optJSONObject("data");
                if (survey == null || survey.optString("url").isEmpty()) {
                    Log.w(TAG, "no survey: " + json);
                    return;
                }
                // Stored before the activity starts so that onActivityResult can return it.
                surveyData = survey.toString();
                // Started for a result with REQUEST_SURVEY so that closing the page is seen in
                // onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, GyooFaqActivity.class)
                        .putExtra("url", survey.optString("url")), REQUEST_SURVEY);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                Log.e(TAG, "survey failed " + error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so the survey is reported complete however the page was closed.
        if (requestCode == REQUEST_SURVEY) {
            JavaCallUnity.onSurveyComplete(surveyData);
        }
        // Every result, including the survey's, is also passed on to the SDK.
        GyooGameSDKApi.eyuOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GyooGameSDKApi.eyuOnNewIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdOrderController.onResume(this);
        ReportManager.getInstance().onResume(this);
    }

    /** The back key belongs to the game: Unity decides, and may end the app with Exit.exit. */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself.
        JavaCallUnity.androidBack();
    }

    @Override
    public void onAdReward(EyuAd ad) {
        // Sends the params of the most recent ad request, not anything taken from ad. Of the other
        // listener events, only a load failure does anything, and it just logs.
        JavaCallUnity.onAdsPlayComplete(adParams);
    }

    @Override
    public void onAdLoaded(EyuAd ad) {
    }

    @Override
    public void onAdShowed(EyuAd ad) {
    }

    @Override
    public void onAdClosed(EyuAd ad) {
    }

    @Override
    public void onAdClicked(EyuAd ad) {
    }

    @Override
    public void onDefaultNativeAdClicked(EyuAd ad) {
    }

    @Override
    public void onAdLoadFailed(EyuAd ad, LoadAdError error) {
        Log.w(TAG, "ad load failed " + error.getMessage());
    }

    @Override
    public void onImpression(EyuAd ad) {
    }

    @Override
    public void onAdRevenuePained(EyuAd ad) {
    }

    @Override
    public void onAdShowFailed(EyuAd ad) {
    }
}
