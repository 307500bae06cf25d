/*
 * Plain mutable bean for one polled third-party order, with a getter and setter for each field and
 * a toString for logs. Nothing here checks values: price and time are kept as text, and the int
 * fields default to 0.
 */
package com.brisaria.gamesdk.order;

/**
 * A third-party (web) order as kept in third_order while it is polled: price in cents, time in
 * epoch seconds, state 0 until paid.
 */
public class ThirdOrderInfo {
    private String userId;
    private String order;
    private String channelOrderId;
    private String itemId;
    private String itemName;
    /**
     * Text in cents, so "199" is 1.99 of a currency with 100 minor units; parse it before doing
     * any arithmetic.
     */
    private String price;
    private String report;
    private String currency;
    private int state;
    private int count;
    /**
     * Epoch seconds as text; after parsing, multiply by 1000 to compare with
     * System.currentTimeMillis.
     */
    private String time;
    private String payCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    /**
     * Lists all twelve fields, order first and not in declaration order; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "ThirdOrderInfo{order=" + order + ", userId=" + userId + ", channelOrderId=" + channelOrderId
                + ", itemId=" + itemId + ", itemName=" + itemName + ", price=" + price + ", currency=" + currency
                + ", report=" + report + ", state=" + state + ", count=" + count + ", time=" + time + ", payCode=" + payCode + "}";
    }
}
