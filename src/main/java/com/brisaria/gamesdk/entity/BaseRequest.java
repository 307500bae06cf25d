package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class BaseRequest implements Creatable, Payload {

    @SerializedName("package")
    public PackageInfo packageBean;

    @SerializedName("device")
    public DeviceInfo device;

    /**
     * Fills this instance in place and returns it. DeviceInfo and PackageInfo return new objects
     * instead.
     */
    @Override
    public BaseRequest create(Context app) {

        device = new DeviceInfo().create(app);
        packageBean = new PackageInfo().create(app);
        return this;
    }
}
