/*
 * Describes a purchasable item parsed from JSON with Gson.
 */
package com.brisaria.gamesdk.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PayItem implements Payload {
    @SerializedName("item_id")
    public String item_id;

    @SerializedName("item_name")
    public String item_name;

    @SerializedName("product_type")
    public String product_type;

    @SerializedName("product_id")
    public String product_id;

    @SerializedName("money")
    public double money;

    @SerializedName("currency")
    public String currency;

    /**
     * Returns null when the string is null or empty, and also when Gson throws while parsing, so
     * callers must null-check. A well-formed JSON object with other keys yields an instance whose
     * fields stay unset.
     */
    public static PayItem getObj(String json) {
        PayItem obj = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                obj = new Gson().fromJson(json, PayItem.class);
            } catch (Exception e) {
                obj = null;
            }
        }
        return obj;
    }
}
