/*
 * Tests whether a JSONObject key holds a non-empty value and whether that value's string form
 * looks like a decimal or an integer. Each check reads optString and matches it against a
 * character pattern; it does not parse the number.
 */
package com.brisaria.gamesdk.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json校验工具
 */

public class JsonValidator {

    /**
     * 判断key是否存在且value不为空
     */
    public static boolean hasAndNotNull(JSONObject object, String key) throws JSONException {
        if(object==null||TextUtils.isEmpty(key)){
            return  false;
        }
        // optString gives "" for a missing key, so absent, null and empty values all return false.
        String s = object.optString(key);
        if (TextUtils.isEmpty(s) || object.isNull(key)) {
            return false;
        }
        return true;
    }

    /**
     * 判断key是否存在且value为double类型
     */
    public static boolean hasNotNullAndIsDouble(JSONObject object, String key) throws JSONException {
        if(object==null||key==null){
            return false;
        }
        String s = object.optString(key);
        if(TextUtils.isEmpty(s)){
            return false;
        }else  if(!s.matches("[-]?[0-9.E]+$")){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断传入的字符串是否全部为数字或由E拼接、- 且不为空 格式  -Int or  Long等等
     */
    public static boolean hasNotNullAndIsIntOrLong(JSONObject object, String key) throws JSONException {
        if(object==null||key==null){
            return false;
        }
        String s = object.optString(key);
        if(TextUtils.isEmpty(s)){
            return false;
        }else  if(!s.matches("[-0-9E]+$")){
            return false;
        }else {
            return true;
        }

    }
}
