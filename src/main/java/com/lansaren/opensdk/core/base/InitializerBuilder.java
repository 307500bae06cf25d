package com.lansaren.opensdk.core.base;

import java.util.ArrayList;
import java.util.List;

public class InitializerBuilder {
    /**
     * Initializers come back in list order. Insertions at the front go ahead of earlier ones: add
     * A, then addFirst B gives [B, A].
     */
    private final List<Initializer> mInitializerList = new ArrayList<>();

    private boolean debugMode;

    protected InitializerBuilder addInitializer(Initializer initializer) {
        mInitializerList.add(initializer);
        return this;
    }

    protected InitializerBuilder addInitializerFirst(Initializer initializer) {
        mInitializerList.add(0, initializer);
        return this;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter the builder.
     */
    public List<Initializer> getInitializerList() {
        return mInitializerList;
    }

    /**
     * 设置 debugMode
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    @Deprecated
    public void initThinkData(String appId, String serverUrl, boolean logEnable) {}

    @Deprecated
    public void initThinkData(String appId, boolean logEnable) {

    }

    /**
     * Only this deprecated overload forwards. The others discard their arguments.
     */
    @Deprecated
    public void initThinkData(String appId) {
        configThinkData(appId);
    }

    public void configThinkData(String appId) {

    }

    public void configThinkData(String appId, String serverUrl) {

    }
}
