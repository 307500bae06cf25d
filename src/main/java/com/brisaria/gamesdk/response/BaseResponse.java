/*
 * Base for server responses, filled from one of two constructors. The JSONObject constructor reads
 * result, msg and data and passes non-empty data to the parseData() hook that subclasses override.
 * The String constructor skips parsing and builds a connection-error payload in errorResponse
 * instead. Because parseData() runs inside the base constructor, subclass fields written there
 * exist before the subclass constructor body and field initializers run.
 */
package com.brisaria.gamesdk.response;

import android.text.TextUtils;

import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.util.AppHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of all server responses.
 */
public class BaseResponse {
    /**
     * Set only by the String constructor; it stays null after a JSONObject parse.
     */
    public Error errorResponse;
    public JSONObject json;
    /** 解析是否成功*/
    public int result;
    /** 消息*/
    public String message;
    /** 用来保存返回的json原生数据**/
    public String data;

    /** 网络返回的整包原生数据**/
    public String rawJson;

    public BaseResponse(JSONObject resp) {
        this.json = resp;
        parseResponse();
    }

    /**
     * Does not call parseResponse, so result keeps its default 0 and isSuccess() is false.
     */
    public BaseResponse(String response) {
        this.rawJson = response;
        buildError();
    }

    public final void parseResponse(){

        // These defaults stay in place when json is null, giving result -1 and message "Response
        // failed".
        result = -1;
        message = "Response failed";

        if(json != null){
            try{
                // optInt gives 0 when "result" is missing, which isSuccess() treats as failure.
                result = json.optInt("result");
                message = json.optString("msg");
                data = json.optString("data");

                // result is already set at this point, so subclasses can call isSuccess() inside
                // parseData; an absent key gives "" and an empty array gives "[]", and both skip
                // parseData.
                if(!TextUtils.isEmpty(data) && !data.equals("[]")){
                    parseData(data);
                }

            }catch (Exception ex){
                // This overwrites any result read earlier, so a throw anywhere in the try reports
                // failure.
                result = -1;
                message = "wrong explanation";
            }
        }
    }


    /**
     * Empty hook; subclasses override it to read the data string.
     */
    public  void parseData(String data){}

    /**
     * Success is exactly result == 1; any other value, including the defaults 0 and -1, is
     * failure.
     */
    public boolean isSuccess(){
        boolean success = false;
        if(result == 1){
            success = true;
        }

        return success;
    }

    public final void buildError(){
        JSONObject errJs = new JSONObject();

        try {
            errJs.put("result", ErrorCodes.errorCodeConnection);
            errJs.put("msg", ErrorCodes.getLocalLangMsg(AppHolder.application, ResourceNames.RES_PREFIX + "net_connect_error"));

            // The raw text is attached under "error" only when it is non-empty.
            if(!TextUtils.isEmpty(rawJson)) {
                errJs.put("error", rawJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // errorResponse holds the JSON text with result, msg and optional error.
        errorResponse =  new Error(errJs.toString());
    }
}
