// Part of the ad mediation stand-in (see com.lansaren.opensdk.ad.EyuAdManager): why an ad did not load.
package com.lansaren.opensdk.ad.base.model;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
