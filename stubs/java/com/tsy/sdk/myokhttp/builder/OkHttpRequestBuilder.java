// Part of the MyOkHttp stand-in (see MyOkHttp): what GET and POST requests share.
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** The request to send; throws for a missing URL or one that is not http(s). */
    abstract Request build();

    /**
     * Sends the request. The handler hears, on the main thread, onSuccess for a 2xx answer whose
     * body is a JSON object, and onFailure for anything else, a bad URL included.
     */
    public void enqueue(final JsonResponseHandler handler) {
        Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            fail(handler, 0, e.toString());
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(handler, code, e.toString());
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(handler, code, "fail status=" + code + " " + body);
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    fail(handler, code, "fail parse jsonobject, body=" + body);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(code, json);
                    }
                });
            }
        });
    }

    private static void fail(final JsonResponseHandler handler, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(code, message);
            }
        });
    }
}
