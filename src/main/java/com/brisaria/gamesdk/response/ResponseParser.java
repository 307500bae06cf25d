/*
 * Converts a server JSON object into an ApiResponse, copying result, msg and data only when each
 * key is present and not null.
 */
package com.brisaria.gamesdk.response;

import android.text.TextUtils;

import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.util.JsonValidator;

import org.json.JSONObject;

public class ResponseParser {
    /*
     * 处理后台response数据
     * */
    public static ApiResponse handleResponse(JSONObject js) throws Exception{
        // A null argument yields an ApiResponse with no fields set.
        ApiResponse sr = new ApiResponse();
        if(js !=null){
            if(JsonValidator.hasAndNotNull(js, "result")){
                sr.result = js.getInt("result");
            }

            if(JsonValidator.hasAndNotNull(js, "msg")){
                sr.msg = js.getString("msg");
            }

            // data is converted only when its string form is non-empty and not "[]". A value that
            // is not a JSON object, such as a non-empty array, makes getJSONObject throw to the
            // caller.
            if(JsonValidator.hasAndNotNull(js, "data") && !TextUtils.isEmpty(js.getString("data")) && !"[]".equals(js.getString("data"))){
                sr.data = js.getJSONObject("data");
            }
        }

        return sr;
    }

}
