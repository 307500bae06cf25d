// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.IapClient).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;
    private final List<String> itemList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature, List<String> itemList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
        this.itemList = itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public List<String> getItemList() {
        return itemList;
    }
}
