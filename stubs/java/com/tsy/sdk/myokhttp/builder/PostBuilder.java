// Part of the MyOkHttp stand-in (see MyOkHttp): POST with the params as a form body.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {
    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    Request build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
