/*
 * Sends blocking HTTP calls to the CAU service through one OkHttp client and turns each reply into
 * a response model. Both methods merge default headers with the request model's own, execute the
 * call on the current thread, and parse the body into a fresh instance of the requested class. I/O
 * and model-creation failures become an ErrorResp, so callers get a BaseResp in those cases too;
 * other exceptions still propagate.
 */
package com.g4b.g4bidssdk.cau;

import android.util.Log;

import com.g4b.g4bidssdk.cau.model.BaseRequestParam;
import com.g4b.g4bidssdk.cau.model.BaseResp;
import com.g4b.g4bidssdk.cau.model.ErrorResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CauNet {
    /**
     * Static, so every CauNet shares one client and its connection pool, including the new CauNet
     * that CauAPI makes per request.
     */
    private static OkHttpClient okHttpClient=new OkHttpClient();
    private static final String TAG = "CauNet";

    public <T extends BaseResp> BaseResp getRequest(String cauUrl, BaseRequestParam param,Class<T> outClz){
        HashMap<String, String> customHeads = param.toHeads();
        HashMap<String, String> allHeads = new HashMap<>();
        allHeads.put("Content-Type","text/json;charset=UTF-8");
        allHeads.put("User-Agent","G4B-IDS-App-Android");
        // Defaults go in first and putAll overwrites them, so a head from toHeads with the exact
        // same key wins. Keys are case-sensitive, so "user-agent" would be sent alongside
        // "User-Agent".
        allHeads.putAll(customHeads);
        Headers.Builder headsBuilder = new Headers.Builder();

        for (Iterator<Map.Entry<String, String>> it = allHeads.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String headName = entry.getKey();
            String headValue = entry.getValue();
            headsBuilder.add(headName,headValue);

        }
        Headers headers = headsBuilder.build();

        // No method is set, so OkHttp sends a GET with no body, yet the Content-Type header is
        // still sent.
        Request request = new Request.Builder()
                .url(cauUrl)
                .headers(headers)
                .build();
        BaseResp baseResp;
        try {
            // execute blocks until the response arrives. A non-2xx status does not throw, so an
            // error body still goes to fromJson.
            Response resp = okHttpClient.newCall(request).execute();
            String jsonStr = resp.body().string();
            // newInstance needs an accessible no-argument constructor on outClz. The result is
            // whatever fromJson returns, not necessarily that instance.
            baseResp = outClz.newInstance().fromJson(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
            // The ErrorResp carries a fixed network-error text in resultCode, the exception
            // message in msg, and "0" in error_msg.
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("网络错误");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp;
        } catch (InstantiationException e) {
            e.printStackTrace();
            // Reached when outClz cannot be instantiated; resultCode then gets the fixed no-model
            // text instead.
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("没有对应的Model");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("没有对应的Model");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp ;
        }
        return baseResp;
    }


    public <T extends BaseResp> BaseResp postRequest(String cauUrl, BaseRequestParam param,Class<T> outClz){
        HashMap<String, String> customHeads = param.toHeads();
        HashMap<String, String> allHeads = new HashMap<>();
        allHeads.put("User-Agent","G4B-IDS-App-Android");
        allHeads.putAll(customHeads);
        Headers.Builder headsBuilder = new Headers.Builder();

        for (Iterator<Map.Entry<String, String>> it = allHeads.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String headName = entry.getKey();
            String headValue = entry.getValue();
            headsBuilder.add(headName,headValue);

        }

        Headers headers = headsBuilder.build();

        Request request = new Request.Builder()
                .url(cauUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJsonQuery().toString()))
                .headers(headers)
                .build();

        BaseResp baseResp;
        try {
            Response resp = okHttpClient.newCall(request).execute();
            final String jsonStr = resp.body().string();
            // The raw reply is logged before parsing, so it stays visible even when fromJson
            // fails.
            Log.i(TAG, "postRequest: "+jsonStr);
            baseResp = outClz.newInstance().fromJson(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("网络错误");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp;

        } catch (InstantiationException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("没有对应的Model");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp;

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("没有对应的Model");
            errorResp.setMsg(e.getMessage());
            errorResp.setError_msg("0");
            baseResp=errorResp;
        }
        return baseResp;
    }




}
