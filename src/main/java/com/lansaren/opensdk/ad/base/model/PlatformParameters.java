package com.lansaren.opensdk.ad.base.model;

import android.os.Bundle;

/**
 * The settings the game gave one ad network (AdConfig.addPlatformConfig).
 */
public class PlatformParameters {
    private final Bundle parameters;

    public PlatformParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }
}
