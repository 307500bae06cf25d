// Part of the MSA device-identifier stand-in (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
