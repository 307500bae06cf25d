/*
 * Mutable record of one order. Its getters keep the snake_case field names, while its setters are
 * camelCase and return this, so a whole order can be built in one chained expression.
 */
package com.brisaria.gamesdk.order;

/**
 * A Huawei order as kept in gyoo_order_info until the purchase is consumed.
 */
public class OrderInfo {
    private String sdk_order;
    private String channel_order;
    private int pay_state;
    private String signature;
    private int retry;
    private String userid;
    private String ext;
    /**
     * Price is a double, so amounts such as 0.1 are binary approximations; compare with a
     * tolerance rather than ==.
     */
    private double price;
    private String currency;
    private String report;

    public String getSdk_order() {
        return sdk_order;
    }

    /**
     * Because each setter returns this, new OrderInfo().setSdkOrder(a).setPayState(1) gives one
     * filled object. Fields never set stay null, or 0 for the numbers.
     */
    public OrderInfo setSdkOrder(String sdkOrder) {
        this.sdk_order = sdkOrder;
        return this;
    }

    public String getChannel_order() {
        return channel_order;
    }

    public OrderInfo setChannelOrder(String channelOrder) {
        this.channel_order = channelOrder;
        return this;
    }

    public int getPay_state() {
        return pay_state;
    }

    public OrderInfo setPayState(int payState) {
        this.pay_state = payState;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public OrderInfo setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public int getRetry() {
        return retry;
    }

    public OrderInfo setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public String getUserid() {
        return userid;
    }

    public OrderInfo setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public OrderInfo setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public OrderInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getReport() {
        return report;
    }

    public OrderInfo setReport(String report) {
        this.report = report;
        return this;
    }
}
