// Stand-in for the okhttputils library: one builder for get(), post() (form) and postString().
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {

    static final int GET = 0;
    static final int POST_FORM = 1;
    static final int POST_STRING = 2;

    private final int kind;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String content;
    private MediaType mediaType;

    RequestBuilder(int kind) {
        this.kind = kind;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (kind == GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build());
        } else if (kind == POST_FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            // If mediaType() was never called, this stub sends the body with no Content-Type. The
            // okhttputils postString builder falls back to text/plain;charset=utf-8 in that case.
            builder.url(url).post(RequestBody.create(mediaType, content));
        }
        return new RequestCall(builder.build());
    }
}
