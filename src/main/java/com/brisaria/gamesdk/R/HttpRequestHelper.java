/*
 * Sends form GET and POST requests through one lazily built MyOkHttp client. get and post first
 * check the URL scheme. On a bad URL they only log an error, so the handler is never called. doGet
 * and doPost skip that check: they log the URL and params, build the client if needed, then
 * enqueue the request asynchronously with the caller's tag and handler. The client uses
 * HttpEventListener.factory, 30-second connect, read and write timeouts, and retry on connection
 * failure.
 */
package com.brisaria.gamesdk.R;

import android.text.TextUtils;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.util.GameLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpRequestHelper {

    /**
     * Stays null until init runs, either directly or through the first doGet or doPost.
     */
    public static MyOkHttp httpClient;

    public static void get(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag){
        if(checkUrlValid(url)){
            doGet(url, params, handler, tag);
        }else{
            GameLog.showLogE("Url is Error");
        }
    }

    public static void doGet(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag){
        GameLog.showLogI(url + "<======>" + params);
        // Lazy creation means callers do not have to call init before the first request.
        if(httpClient == null) init();
        GetBuilder getBuilder = httpClient.get().url(url);
        getBuilder.params(params).tag(tag).enqueue(handler);
    }

    /**
     * 执行HTTP请求前检测Url是否有效
     *
     * @param url
     * @return true为合法，false为非法
     */
    public static boolean checkUrlValid(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:")))
            return true;
        return false;
    }


    public static void init(){
        // Does nothing once a client exists, so repeated calls keep the first client and its
        // settings.
        if(httpClient == null){
            OkHttpClient oks = new OkHttpClient.Builder().eventListenerFactory(HttpEventListener.factory)
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .retryOnConnectionFailure(true)
                    .build();
            httpClient = new MyOkHttp(oks);
        }
    }

    public static void post(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag){
        if(checkUrlValid(url)){
            doPost(url, params, handler, tag);
        }else{
            GameLog.showLogE("Url is Error");
        }
    }

    public static void doPost(String url, HashMap<String, String> params, JsonResponseHandler handler, String tag){
        GameLog.showLogI(url + "<======>" + params);
        if(httpClient == null) init();
        PostBuilder postBuilder = httpClient.post().url(url);
        // The params are passed to the POST builder just as in doGet. The handler receives the
        // parsed JSON response or the error.
        postBuilder.params(params).tag(tag).enqueue(handler);
    }

}
