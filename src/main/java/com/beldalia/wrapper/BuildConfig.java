package com.beldalia.wrapper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.coolplay.android.zizouqi";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.203";
    public static final int VERSION_CODE = 203;
}
