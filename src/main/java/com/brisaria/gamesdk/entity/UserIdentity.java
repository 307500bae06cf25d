/*
 * Minimal user block carrying only the user id for session requests.
 */
package com.brisaria.gamesdk.entity;

import com.google.gson.annotations.SerializedName;

public class UserIdentity implements Payload {
    @SerializedName("user_id")
    public String user_id;
}
