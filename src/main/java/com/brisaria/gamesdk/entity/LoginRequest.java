/*
 * Carries login credentials. All four fields default to empty strings, so unset ones serialize as
 * empty rather than null.
 */
package com.brisaria.gamesdk.entity;

import com.google.gson.annotations.SerializedName;

public class LoginRequest implements Payload {

    @SerializedName("user_id")
    public String user_id = "";

    @SerializedName("token")
    public String token = "";

    @SerializedName("login_id")
    public String login_id = ""; /* 登录渠道id */

    @SerializedName("secret")
    public String secret = "";

}
