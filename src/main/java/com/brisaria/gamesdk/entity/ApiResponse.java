/*
 * Holds a server reply read through Gson field names; msg and data start non-null, so unset fields
 * stay usable.
 */
package com.brisaria.gamesdk.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ApiResponse {

    @SerializedName("msg")
    public String msg = "";

    @SerializedName("data")
    public JSONObject data = new JSONObject();

    @SerializedName("result")
    public int result;

    public boolean isSuccess() {
        return result == 1;
    }
}
