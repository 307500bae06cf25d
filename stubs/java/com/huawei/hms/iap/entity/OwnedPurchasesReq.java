// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.IapClient).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
