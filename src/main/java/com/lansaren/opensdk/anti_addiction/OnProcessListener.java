package com.lansaren.opensdk.anti_addiction;

/**
 * Listener of the anti-addiction check (InitializerBuilderImpl.configAddiction).
 */
public interface OnProcessListener {
}
