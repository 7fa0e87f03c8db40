// Stand-in for the okhttputils library: runs a built request, sync or async with per-call timeouts.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = OkHttpUtils.getInstance().client;
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client.newCall(request);
    }

    /**
     * 同步请求，在调用线程执行
     */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * 异步请求：onBefore、onResponse/onError、onAfter都在主线程回调；非2xx状态走onError
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // The id is always 0 here, whereas okhttputils hands every callback the id set on the
        // request builder.
        final int id = 0;
        final Call call = newCall();
        // okhttputils replaces a null callback with a default one and calls onBefore directly on
        // the calling thread. Here onBefore is posted to the main thread, and a null callback
        // throws.
        utils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(utils, call, callback, null, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    deliver(utils, call, callback, callback.parseNetworkResponse(response, id), null, id);
                } catch (Exception e) {
                    deliver(utils, call, callback, null, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(OkHttpUtils utils, final Call call, final Callback<T> callback,
                                    final T result, final Exception e, final int id) {
        utils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 已取消（如页面销毁时cancelTag）的请求不再回调
                if (call.isCanceled()) {
                    return;
                }
                if (e != null) {
                    callback.onError(call, e, id);
                } else {
                    callback.onResponse(result, id);
                }
                callback.onAfter(id);
            }
        });
    }
}
