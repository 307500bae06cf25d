/*
 * Parses an order response: the order section supplies productId and orderId, and channel_return
 * supplies the payment URL, the report flags, the payload and outFlag. Fields are filled only when
 * result is 1; the constructor then sets either report flag still null to "1".
 */
package com.brisaria.gamesdk.response;

import org.json.JSONObject;

public class OrderInfoResponse extends BaseResponse{

    public String orderId;
    /*
     * pay_report from channel_return, defaults to "1"
     * */
    public String payReport;
    /*
     * notify_report from channel_return, defaults to "1"
     * */
    public String notifyReport;
    /*
    * 支付url
    * */
    public String payUrl;
    /*
    * productId
    * */
    public String productId;

    /**
     * 透传字段
     * */
    public String developerPayload;

    /**
     * "out" value from channel_return
     * */
    public int outFlag;

    public OrderInfoResponse(JSONObject resp) {
        super(resp);
        // parseData ran inside super(), so the defaults go where it left nothing
        if (payReport == null) {
            payReport = "1";
        }
        if (notifyReport == null) {
            notifyReport = "1";
        }
    }

    @Override
    public void parseData(String data) {

        try {

            // On failure the fields stay null and outFlag stays 0, apart from the report flags the
            // constructor defaults.
            if(isSuccess()){
                JSONObject js = new JSONObject(data);
                // A missing "order" or "channel_return" object gives null, and the next optString
                // throws; the catch prints it and leaves the remaining fields unset.
                JSONObject orderJs = js.optJSONObject("order");
                productId = orderJs.optString("product_id");
                orderId = orderJs.optString("order_id");

                JSONObject channeReturnJs = js.optJSONObject("channel_return");
                payUrl =  channeReturnJs.optString("url");
                payReport = channeReturnJs.optString("pay_report", "1");
                notifyReport = channeReturnJs.optString("notify_report", "1");

                developerPayload = channeReturnJs.optString("developerPayload");
                // optInt gives 0 when "out" is missing or not numeric.
                outFlag = channeReturnJs.optInt("out");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "OrderInfoResponse{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", payReport='" + payReport + '\'' +
                ", notifyReport='" + notifyReport + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", out=" + outFlag +
                '}';
    }
}
