// Stand-in for the MyOkHttp library, which no registry serves: a small working replacement over
// OkHttp 3 with the members this project calls (form POST, query GET, JSON answers on the main thread).
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

public class MyOkHttp {
    private final OkHttpClient client;

    public MyOkHttp() {
        this(new OkHttpClient());
    }

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }
}
