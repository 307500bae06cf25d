/*
 * Collects device, network and locale details into a Gson-serialized payload that BaseRequest and
 * SessionRequest embed under the device key. create ignores the receiver and returns a fresh
 * object, so callers must use its return value.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.util.WebUtil;

public class DeviceInfo implements Creatable, Payload {

    public DeviceInfo() {
    }

    @SerializedName("auth_ad_id")
    public String auth_ad_id; // afid

    @SerializedName("mac")
    public String mac;

    @SerializedName("idfa")
    public String idfa;

    @SerializedName("oaid")
    public String oaid;

    @SerializedName("android_id")
    public String android_id;

    @SerializedName("imei")
    public String imei;

    @SerializedName("advertising_id")
    public String advertising_id;

    @SerializedName("device_uuid")
    public String device_uuid;

    @SerializedName("ua")
    public String ua; // user agent，是一种HTTP请求标头

    @SerializedName("model")
    public String model; // 型号

    @SerializedName("os")
    public String os;// 操作系统

    @SerializedName("os_version")
    public String os_version;

    @SerializedName("language")
    public String language;

    @SerializedName("net")
    public String net;

    @SerializedName("operator")
    public String operator;

    @SerializedName("root")
    public int root;//1 or 0

    /**
     * Each call re-reads every source, so the values reflect the device state at request time;
     * nothing is cached here.
     */
    @Override
    public DeviceInfo create(Context mContext) {
        DeviceInfo mDevice = new DeviceInfo();

        mDevice.device_uuid = GyooUtil.getUUID(mContext);
        // imei is always sent as an empty string rather than read from the device.
        mDevice.imei = "";
        mDevice.mac = DeviceUtils.getMacAddress();
        mDevice.os_version = DeviceUtils.getSDKVersionName();
        // oaid is whatever SdkCore holds when this runs; if it is set later, requests built
        // earlier keep the older value.
        mDevice.oaid = SdkCore.oaid;
        mDevice.model = DeviceUtils.getModel();
        // The network type enum is sent by its toString name.
        mDevice.net = NetworkUtils.getNetworkType().toString();
        mDevice.os = "2";
        mDevice.android_id = DeviceUtils.getAndroidID();
        mDevice.ua = WebUtil.getUserAgent(mContext);
        mDevice.language = GyooUtil.getSystemLanguage();
        // advertising_id is read from shared preferences under PrefKeys.gpIdKey, not from a live
        // lookup.
        mDevice.advertising_id = SPUtils.getInstance().getString(PrefKeys.gpIdKey);
        mDevice.auth_ad_id = GyooUtil.getAppsFlysDeviceId(mContext);
        mDevice.root = DeviceUtils.isDeviceRooted() ? 1 : 0;
        return mDevice;
    }
}
