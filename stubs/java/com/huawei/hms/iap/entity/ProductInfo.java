// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.IapClient): a product of the store's catalog.
package com.huawei.hms.iap.entity;

import java.util.Locale;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String productName;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, int priceType, String productName, long microsPrice, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.productName = productName;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productName;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return String.format(Locale.US, "%s %.2f", currency, microsPrice / 1000000.0);
    }

    public int getStatus() {
        return 0;
    }
}
