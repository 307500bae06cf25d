// Part of the ad mediation stand-in (see EyuAdManager): the ad an event is about.
package com.lansaren.opensdk.ad;

public class EyuAd {
    public String placeId;
    public String adFormat;
    public String adUnitId;
    public String mediator;

    public EyuAd(String placeId, String adFormat, String adUnitId, String mediator) {
        this.placeId = placeId;
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        this.mediator = mediator;
    }
}
