/*
 * Sends one analytics event to a fixed report endpoint over HTTP. The data map is serialized to a
 * JSON POST body, and the event name goes in the query string. The call is queued on OkHttp's own
 * threads, so success or failure only shows in the log and nothing comes back to the caller.
 */
package com.beldalia.base.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.annotations.EverythingIsNonNull;

public class DataReporter {
    private static final String BASE_URL = "http://192.168.10.89:8989";
    private static final int TIMEOUT_SECONDS = 10;

    public DataReporter() {
    }

    /**
     * Returns as soon as the call is queued. Gson turns the map into a JSON object body, so the
     * map's values must be Gson-serializable.
     */
    public void reportEvent(String eventName, Map<String, Object> data) {
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                new Gson().toJson(data));

        Request request = new Request.Builder()
                .url(BASE_URL + "/api/report?eventName=" + eventName)
                .post(body)
                .build();

        // 采取异步(额外开线程)的方式执行请求，不阻塞主线程
        OkHttpClient client = new OkHttpClient();
        // The enqueue call does not block, and both callbacks run on an OkHttp worker thread
        // rather than the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            @EverythingIsNonNull
            public void onFailure(Call call, IOException e) {
                Log.e("DataReporter", "Request failed", e);
            }

            @Override
            @EverythingIsNonNull
            public void onResponse(Call call, Response response) throws IOException {
                // The isSuccessful check is true only for 2xx codes; a 404, for example, takes the
                // else branch and logs "404" with the reason phrase.
                if (response.isSuccessful()) {
                    Log.d("DataReporter", "Event reported successfully");
                } else {
                    Log.e("DataReporter", "Server error: " + response.code() + " " + response.message());
                }
                // Closing the response releases its body and connection, and it sits after both
                // branches so it runs either way.
                response.close();
            }
        });
    }
}
