package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.annotations.SerializedName;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;

public class PackageInfo2 implements Payload, Creatable {

    @SerializedName("game_id")
    public String game_id;

    @SerializedName("child_id")
    public String child_id;

    @SerializedName("pid")
    public String pid;

    @SerializedName("package_id")
    public String package_id;

    @SerializedName("channel")
    public String channel;

    @SerializedName("package_name")
    public String package_name;

    @SerializedName("package_version")
    public String package_version;

    @SerializedName("sdk_version")
    public String sdk_version;

    /**
     * Returns a new object built from SdkCore values as they stand at call time. child_id takes
     * gaid, pid takes accessToken, and the channel is always "eyu".
     */
    @Override
    public PackageInfo2 create(Context context) {

        PackageInfo2 packageInfo2 = new PackageInfo2();
        packageInfo2.game_id = SdkCore.gameId;
        packageInfo2.child_id = SdkCore.gaid;
        packageInfo2.pid = SdkCore.accessToken;
        packageInfo2.package_id = SdkCore.gpId;
        packageInfo2.channel = "eyu";
        packageInfo2.package_name = AppUtils.getAppPackageName();
        packageInfo2.sdk_version = SdkConstants.sdkVersionName;
        packageInfo2.package_version = AppUtils.getAppVersionName(AppUtils.getAppPackageName());

        return packageInfo2;
    }


}
