/*
 * Adds the role block; each create call replaces user with a new, empty RoleInfo after the base
 * fill.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class UserRequest extends BaseRequest {

    @SerializedName("user")
    public RoleInfo user;

    @Override
    public UserRequest create(Context app) {
        super.create(app);
        this.user = new RoleInfo();
        return this;
    }
}
