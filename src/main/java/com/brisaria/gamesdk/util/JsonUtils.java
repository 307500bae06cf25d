/*
 * Builds a Gson that writes nulls, leaves HTML characters unescaped and passes every String
 * through StringTypeAdapter, then uses it to serialize a Payload.
 */
package com.brisaria.gamesdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brisaria.gamesdk.goods.StringTypeAdapter;
import com.brisaria.gamesdk.entity.Payload;

/**
 * Json解析工具类
 */

public class JsonUtils {


    /**
     * A new Gson is built on every call; nothing is cached.
     */
    public  static  Gson getGson(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping().serializeNulls();
        gsonBuilder.registerTypeAdapter(String.class, new StringTypeAdapter());
        return gsonBuilder.create();
    }

    public static String toJson(Payload payload){
        try{
            return getGson().toJson(payload);
        }catch (Exception e){
            // Any serialization failure yields "" instead of an exception.
            return "";
        }
    }

}
