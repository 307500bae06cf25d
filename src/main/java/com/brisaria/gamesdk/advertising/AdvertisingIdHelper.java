package com.brisaria.gamesdk.advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id, read from Play services. It blocks: call it off the main thread.
 */
public final class AdvertisingIdHelper {
    private AdvertisingIdHelper() {
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        return new AdvertisingIdInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }

    public static final class AdvertisingIdInfo {
        private final String id;

        AdvertisingIdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
