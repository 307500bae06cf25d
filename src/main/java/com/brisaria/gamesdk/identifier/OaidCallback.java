/*
 * Receives the OAID string once an OaidSource has obtained it.
 */
package com.brisaria.gamesdk.identifier;

/**
 * 获取OAID 回调
 */
public interface OaidCallback {
    void onOAIDGetComplete(String oaid);
}
