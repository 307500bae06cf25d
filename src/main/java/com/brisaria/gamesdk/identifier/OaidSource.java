/*
 * Vendor OAID provider: supportOAID() checks whether the device offers the identifier service, and
 * doGet() delivers the value to an OaidCallback.
 */
package com.brisaria.gamesdk.identifier;

/**
 * get oaid
 */
public interface OaidSource {
    void doGet(OaidCallback callback);
    boolean supportOAID();
}
