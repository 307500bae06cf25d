// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.IapClient): a purchase, as JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    public static final int PURCHASED = 0;
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PURCHASED);
    }
}
