/*
 * Starts the SDK at the application level, driven by GyooApplication through a process-wide
 * singleton. On attach it loads an optional delegate listener named in manifest meta-data. On
 * create it starts reporting, runs initConfig, initialises Twitter sign-in and then forwards to
 * the delegate. initConfig resolves the OAID from a SharedPreferences cache or a provider
 * callback, loads event keys from assets, and queues a task that fetches the advertising id once
 * and opens the database. The delegate field is written only in onProxyAttachBaseContext, so
 * attach must run before create for forwarding to happen.
 */
package com.galtedor.gamesdk.out;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.callback.IApplicationListener;
import com.brisaria.gamesdk.advertising.AdvertisingIdHelper;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.db.DbHelper;
import com.brisaria.gamesdk.identifier.DeviceInfoHelper;
import com.brisaria.gamesdk.identifier.MsaIdentifier;
import com.brisaria.gamesdk.identifier.OaidCallback;
import com.brisaria.gamesdk.identifier.OaidSource;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.report.ReportManager;
import com.brisaria.gamesdk.twitter.TwitterAuth;
import com.brisaria.gamesdk.util.AssetConfigLoader;
import com.brisaria.gamesdk.util.ResourceUtil;

public class GyooAppImp implements IApplicationListener{
    /**
     * Lazily created singleton; volatile together with the class lock in getInstance keeps one
     * instance across threads.
     */
    private static volatile GyooAppImp applicationImp;
    /**
     * Manifest meta-data key whose value names the delegate listener class.
     */
    private final String PROXY_APPLICATIONNAME = "EyuApplicatinProxyNameSDK";
    /**
     * Key and file name for the cached OAID in private SharedPreferences.
     */
    private final String KEY_OAID = "oaid";
    private final String FILENAME_EYUINFO = "eyuinfo";

    /**
     * Delegate for forwarded lifecycle calls; it stays null when no delegate is configured or it
     * cannot be created.
     */
    private IApplicationListener listener;

    public static GyooAppImp getInstance() {
        // Locks on every call, not just the first; the null check inside the lock ensures creation
        // happens only once.
        synchronized (GyooAppImp.class) {
            if (applicationImp == null) {
                applicationImp = new GyooAppImp();
            }
        }
        return applicationImp;
    }

    /**
     * Runs on the caller's thread up to the sendSingle call. The OAID can arrive later through its
     * callbacks, and the advertising-id and database work run in the queued task.
     */
    private void initConfig(final Application application) {
        Log.e(SdkConstants.logTag, "------------- gameId: " + SdkCore.gameId);
        Log.e(SdkConstants.logTag, "------------- packageId: " + SdkCore.gpId);
        Log.e(SdkConstants.logTag, "------------- KSignKey: " + SdkCore.gameSign);
        Log.e(SdkConstants.logTag, "------------- platform: " + SdkCore.platform);

        // OAID is fetched only for gameId "3" or "1". Other games leave SdkCore.oaid
        // untouched.
        if ("3".equals(SdkCore.gameId) || "1".equals(SdkCore.gameId) ) {
            try {
                // The cache is read first, so a known OAID needs no provider call on later
                // launches.
                final SharedPreferences sp = application.getSharedPreferences(FILENAME_EYUINFO, Context.MODE_PRIVATE);
                String oaid = sp.getString(KEY_OAID, "");
                // Empty means either never fetched or the last fetch returned nothing; both cases
                // trigger a new lookup.
                if (TextUtils.isEmpty(oaid)) {
                    // 获取OAID SDK 工具类
                    OaidSource oaidSource = DeviceInfoHelper.with(application);
                    // A null source means no built-in supplier, so the MsaIdentifier path is tried
                    // instead.
                    if (oaidSource != null) {
                        Log.i(SdkConstants.logTag, "supportOAID " + oaidSource.supportOAID());
                        // When the source exists but reports no OAID support, nothing is fetched
                        // and SdkCore.oaid keeps its prior value.
                        if (oaidSource.supportOAID()) {
                            oaidSource.doGet(new OaidCallback() {
                                @Override
                                public void onOAIDGetComplete(String oaid) {
                                    Log.i(SdkConstants.logTag, "deviceId oaid is " + oaid);
                                    // Set from the callback, so SdkCore.oaid may still be unset
                                    // when initConfig returns; a null or empty id is cached as "",
                                    // which makes the next launch look it up again.
                                    SdkCore.oaid = oaid;
                                    //缓存oaid
                                    sp.edit().putString(KEY_OAID, TextUtils.isEmpty(oaid) ? "" : oaid).apply();
                                }
                            });
                        }
                    } else {
                        // 没有内置OaidSupplier
                        MsaIdentifier helper = new MsaIdentifier(new MsaIdentifier.MsaCallback() {
                            @Override
                            public void getOAID(String id) {
                                Log.i(SdkConstants.logTag, "MiitHelper oaid =>>" + id + " time " + System.currentTimeMillis());
                                SdkCore.oaid = id;
                                //缓存oaid
                                sp.edit().putString(KEY_OAID, TextUtils.isEmpty(id) ? "" : id).apply();
                            }
                        });
                        // The id is delivered through getOAID above, not as a return value of this
                        // call.
                        helper.getDeviceIds(application);
                    }

                } else {
                    // The cached value wins, and the providers are not asked again while it is
                    // non-empty.
                    SdkCore.oaid = oaid;
                    Log.i(SdkConstants.logTag, "cahce oaid is " + oaid);
                }
            } catch (Exception e) {
                Log.i(SdkConstants.logTag, "  helper.getDeviceIds " + e.getMessage());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Log.e(SdkConstants.logTag, "  helper.getDeviceIds " + noClassDefFoundError.getMessage());
            }
        }

        // Loaded synchronously, so GameConfig.keys is set before onProxyCreate continues, unlike
        // the work queued below.
        GameConfig.keys = AssetConfigLoader.getEventKey(application);
        Log.e(SdkConstants.logTag, "------------- loading EventSet");

        // The two steps in this task catch their exceptions separately, so a failed advertising-id
        // fetch does not skip database setup.
        InviteDialogManager.getInstance().sendSingle(new Runnable() {
            @Override
            public void run() {
                //初始化 googleBase
                try {
                    // The advertising id is fetched only while none is stored under
                    // PrefKeys.gpIdKey; once it is saved, later launches skip the lookup.
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.gpIdKey))) {
                        AdvertisingIdHelper.AdvertisingIdInfo adInfo = AdvertisingIdHelper.getAdvertisingIdInfo(application);
                        Log.e(SdkConstants.logTag, "adInfo.getId() " + adInfo.getId());
                        SPUtils.getInstance().put(PrefKeys.gpIdKey,adInfo.getId());
                    }
                } catch (Exception e) {
                    Log.e(SdkConstants.logTag, "google base service connect error!"+e.toString());
                }
                try {
                    //初始化 数据库
                    DbHelper.getSqlManager(application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Marks the end of the synchronous part; the queued task may still be running.
        Log.e(SdkConstants.logTag, "application 完成============>>>>>>>>" + System.currentTimeMillis());
    }

    /**
     * Same initialisation as initConfig, run entirely on the single-thread executor.
     */
    private void initConfigSingle(final Application application){
        // Unlike initConfig, everything here, including the event-key load, runs inside the task,
        // so GameConfig.keys is not guaranteed to be set when this method returns.
        InviteDialogManager.getInstance().sendSingle(new Runnable() {
            @Override
            public void run() {
                Log.e(SdkConstants.logTag, "------------- gameId: " + SdkCore.gameId);
                Log.e(SdkConstants.logTag, "------------- packageId: " + SdkCore.gpId);
                Log.e(SdkConstants.logTag, "------------- KSignKey: " + SdkCore.gameSign);
                Log.e(SdkConstants.logTag, "------------- platform: " + SdkCore.platform);

                if ("3".equals(SdkCore.gameId) || "1".equals(SdkCore.gameId) ) {
                    try {
                        final SharedPreferences sp = application.getSharedPreferences(FILENAME_EYUINFO, Context.MODE_PRIVATE);
                        String oaid = sp.getString(KEY_OAID, "");
                        if (TextUtils.isEmpty(oaid)) {
                            // 获取OAID SDK 工具类
                            OaidSource oaidSource = DeviceInfoHelper.with(application);
                            if (oaidSource != null) {
                                Log.i(SdkConstants.logTag, "supportOAID " + oaidSource.supportOAID());
                                if (oaidSource.supportOAID()) {
                                    oaidSource.doGet(new OaidCallback() {
                                        @Override
                                        public void onOAIDGetComplete(String oaid) {
                                            Log.i(SdkConstants.logTag, "deviceId oaid is " + oaid);
                                            SdkCore.oaid = oaid;
                                            //缓存oaid
                                            sp.edit().putString(KEY_OAID, TextUtils.isEmpty(oaid) ? "" : oaid).apply();
                                        }
                                    });
                                }
                            } else {
                                // 没有内置OaidSupplier
                                MsaIdentifier helper = new MsaIdentifier(new MsaIdentifier.MsaCallback() {
                                    @Override
                                    public void getOAID(String id) {
                                        Log.i(SdkConstants.logTag, "MiitHelper oaid =>>" + id + " time " + System.currentTimeMillis());
                                        SdkCore.oaid = id;
                                        //缓存oaid
                                        sp.edit().putString(KEY_OAID, TextUtils.isEmpty(id) ? "" : id).apply();
                                    }
                                });
                                helper.getDeviceIds(application);
                            }

                        } else {
                            SdkCore.oaid = oaid;
                            Log.i(SdkConstants.logTag, "cahce oaid is " + oaid);
                        }
                    } catch (Exception e) {
                        Log.i(SdkConstants.logTag, "  helper.getDeviceIds " + e.getMessage());
                    } catch (NoClassDefFoundError noClassDefFoundError) {
                        Log.e(SdkConstants.logTag, "  helper.getDeviceIds " + noClassDefFoundError.getMessage());
                    }
                }

                // Same keys as in initConfig, but loaded on the task's thread.
                GameConfig.keys = AssetConfigLoader.getEventKey(application);
                Log.e(SdkConstants.logTag, "------------- loading EventSet");
                //初始化 googleBase
                try {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.gpIdKey))) {
                        AdvertisingIdHelper.AdvertisingIdInfo adInfo = AdvertisingIdHelper.getAdvertisingIdInfo(application);
                        Log.e(SdkConstants.logTag, "adInfo.getId() " + adInfo.getId());
                        SPUtils.getInstance().put(PrefKeys.gpIdKey,adInfo.getId());
                    }
                } catch (Exception e) {
                    Log.e(SdkConstants.logTag, "google base service connect error!"+e.toString());
                }
                // Database setup errors are dropped silently here, while initConfig prints their
                // stack trace.
                try {
                    //初始化 数据库
                    DbHelper.getSqlManager(application);
                } catch (Exception ignored) {

                }
                Log.e(SdkConstants.logTag, "application 完成============>>>>>>>>" + System.currentTimeMillis());
            }
        });
    }



    /**
     * Instantiates the delegate named by EyuApplicatinProxyNameSDK through its no-argument
     * constructor. Any failure, such as a missing class or the wrong type, is logged and leaves
     * listener null, which disables all forwarding.
     */
    @Override
    public void onProxyAttachBaseContext(Context base) {
        try {
            String delegateClassName = ResourceUtil.getMetaData(base,PROXY_APPLICATIONNAME);
            if(!TextUtils.isEmpty(delegateClassName)){
                // newInstance needs an accessible no-argument constructor; a class that is not an
                // IApplicationListener fails at the cast and is caught below.
                listener = (IApplicationListener) Class.forName(delegateClassName).newInstance();
            }
        } catch (Exception e) {
            Log.e(SdkConstants.logTag, "no application delegate " + e);
        }
        // GyooApplication has already run SdkCore.init before this call, so the delegate is
        // attached after the SDK core.
        if(listener != null){
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        // Configuration changes are only forwarded; the SDK itself does nothing with them.
        if(listener != null){
            listener.onProxyConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onProxyCreate(Application application) {
        // Reporting is set up before initConfig, and the delegate's onProxyCreate runs last, after
        // the SDK's own setup has been started.
        ReportManager.getInstance().applicationInit(application);
        initConfig(application);
        TwitterAuth.getInstance().init(application);

        // listener is null unless onProxyAttachBaseContext created it earlier, so calling create
        // without attach skips the delegate.
        if(listener != null){
            listener.onProxyCreate(application);
        }
    }
}
