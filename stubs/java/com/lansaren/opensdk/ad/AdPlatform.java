// Part of the ad mediation stand-in (see EyuAdManager): the ad networks a game can configure.
package com.lansaren.opensdk.ad;

public enum AdPlatform {
    MAX
}
