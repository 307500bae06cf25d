/*
 * Receives an API result as a JSON object or as an Error.
 */
package com.galtedor.gamesdk.callback;

import org.json.JSONObject;

public interface GyooApiCallback {
    void EyuApiSuccessCallBack(JSONObject jsonObject);

    void EyuApiFailCallBack(Error error);
}
