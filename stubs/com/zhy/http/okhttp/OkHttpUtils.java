// Stand-in for the okhttputils library: request builders over okhttp3, answers on the main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    final OkHttpClient client;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /**
     * In this stub, each call replaces the shared instance, so a later call swaps the client. In
     * okhttputils, initClient builds the instance only while none exists and returns the first one
     * after that.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return instance != null ? instance : initClient(null);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(RequestBuilder.GET);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(RequestBuilder.POST_FORM);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(RequestBuilder.POST_STRING);
    }

    /**
     * 取消带有该tag的请求（排队中和执行中的），被取消的请求不再回调
     */
    public void cancelTag(Object tag) {
        Dispatcher dispatcher = client.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
