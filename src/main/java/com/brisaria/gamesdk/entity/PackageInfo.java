/*
 * Package description sent as a payload; its JSON names come from the SerializedName annotations.
 * create ignores both its receiver and its context. It fills a new object from the SdkCore statics
 * and the app's own package name and version, so it should run after SdkCore.init has loaded the
 * game ids.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.annotations.SerializedName;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.core.SdkCore;

public class PackageInfo implements Payload, Creatable {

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
     * Returns a new object built from SdkCore values as they stand at call time. The channel is
     * always "eyu".
     */
    @Override
    public PackageInfo create(Context context) {

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.game_id = SdkCore.gameId;
        packageInfo.child_id = SdkCore.childId;
        packageInfo.pid = SdkCore.pid;
        packageInfo.package_id = SdkCore.gpId;
        packageInfo.channel = "eyu";
        packageInfo.package_name = AppUtils.getAppPackageName();
        packageInfo.sdk_version = SdkConstants.sdkVersionName;
        // The version is looked up by this app's own package name. Any SdkCore field not yet set
        // comes out null.
        packageInfo.package_version = AppUtils.getAppVersionName(AppUtils.getAppPackageName());

        return packageInfo;
    }


}
