/*
 * Builds a session payload with device, package and the logged-in user's id; config_params is
 * serialized under data. create ignores the receiver and returns a new instance, so its return
 * value must be used.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.brisaria.gamesdk.user.UserManager;

import java.util.HashMap;

public class SessionRequest implements Creatable, Payload {

    @SerializedName("package")
    public PackageInfo packageBean;

    @SerializedName("data")
    public HashMap<Object, Object> config_params = new HashMap<>();

    @SerializedName("user")
    public UserIdentity user;

    @SerializedName("device")
    public DeviceInfo device;

    @Override
    public SessionRequest create(Context app) {
        SessionRequest request = new SessionRequest();
        request.device = new DeviceInfo().create(app);
        request.packageBean = new PackageInfo().create(app);
        request.user = new UserIdentity();
        // Only user_id is set, taken from UserManager's login name at call time.
        request.user.user_id = UserManager.getUserLoginName();
        return request;
    }
}
