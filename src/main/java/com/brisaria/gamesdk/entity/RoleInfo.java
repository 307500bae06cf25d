/*
 * Holds the player's role and server details sent under the user key. Every field is a nullable
 * string, including the levels, so numeric values travel as text.
 */
package com.brisaria.gamesdk.entity;

import com.google.gson.annotations.SerializedName;

public class RoleInfo implements Payload {
    @SerializedName("role_id")
    public String role_id;
    @SerializedName("role_name")
    public String role_name;
    @SerializedName("role_level")
    public String role_level;
    @SerializedName("server_id")
    public String server_id;
    @SerializedName("server_name")
    public String server_name;
    @SerializedName("vip_level")
    public String vip_level;
    @SerializedName("user_id")
    public String user_id;
}
