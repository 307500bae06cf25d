/*
 * Adds a free-form data map to the user request; create only runs the parent fill, leaving the map
 * empty for subclasses.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DataRequest extends UserRequest {

    @SerializedName("data")
    public Map<Object, Object> data = new HashMap<>();

    @Override
    public DataRequest create(Context app) {
        super.create(app);
        return this;
    }
}
