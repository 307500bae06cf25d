package com.lansaren.opensdk.core;

import com.lansaren.opensdk.anti_addiction.OnProcessListener;
import com.lansaren.opensdk.core.base.InitializerBuilder;

import java.util.Map;

/**
 * Every configuration method here is an empty override, so calls are accepted and have no effect.
 */
public class InitializerBuilderImpl extends InitializerBuilder {

    public void configTrackingIO(String appKey) {
    }

    public void configTrackingIO(String appKey, String channelId) {
    }

    public void configUmeng(String appKey, String channelId) {
    }

    public void configUmeng(String appKey, String channelId, boolean autoPageCollection) {
    }

    public void configAddiction(String appId, String appSecret, int type, OnProcessListener processListener) {

    }

    /**
     * The defaults map is ignored.
     */
    public void initRemoteConfig(Map<String, Object> defaultsMap) {
        // no-op
    }

    @Override
    public void configThinkData(String appId) {

    }
}
