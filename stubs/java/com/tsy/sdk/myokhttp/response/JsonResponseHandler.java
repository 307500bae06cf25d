// Part of the MyOkHttp stand-in (see MyOkHttp): the callback of a request whose answer is a JSON object.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler {
    public void onSuccess(int statusCode, JSONObject response) {
    }

    public abstract void onFailure(int statusCode, String errorMsg);
}
