/*
 * Sends synchronous OkHttp requests whose parameters travel in the URL query string, and turns the
 * JSON reply into a BaseResp. Both methods build the same header set, execute the call on the
 * current thread, parse the body as an ErrorResp first and fall back to the caller's result class.
 * Network and reflection failures come back as an ErrorResp rather than as exceptions, so callers
 * tell outcomes apart by the runtime class of the result. All instances share one static
 * OkHttpClient.
 */
package com.g4b.g4bidssdk.openam;

import android.util.Log;

import com.g4b.g4bidssdk.openam.model.BaseRequestParam;
import com.g4b.g4bidssdk.openam.model.BaseResp;
import com.g4b.g4bidssdk.openam.model.ErrorResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OpenamNet {

    /**
     * Shared by all OpenamNet instances, so creating one OpenamNet per request does not create a
     * new client.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Returns an ErrorResp for a server error body, a network failure or a reflection failure, and
     * otherwise the outClz parse of the body.
     */
    public <T extends BaseResp> BaseResp getRequest(String openamUrl, BaseRequestParam param, Class<T> outClz){

        StringBuilder openamUrlBuilder = new StringBuilder(openamUrl);
        openamUrlBuilder.append("?");
        // The final URL is the base, then "?", then the query; with an empty query the URL simply
        // ends in "?".
        openamUrlBuilder.append(param.toUrlQuery());
        Log.d("OpenamNet", openamUrl);

        HashMap<String, String> customHeads = param.toHeads();
        HashMap<String, String> allHeads = new HashMap<>();
        allHeads.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        allHeads.put("User-Agent", "G4B-IDS-App-Android");
        // putAll runs last, so a custom header with the same name replaces a default; for example,
        // a param that supplies its own User-Agent wins.
        allHeads.putAll(customHeads);

        Headers.Builder headsBuilder = new Headers.Builder();
        Iterator<Map.Entry<String, String>> iterator = allHeads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headName = entry.getKey();
            String headValue = entry.getValue();

            headsBuilder.add(headName, headValue);
        }

        Headers headers = headsBuilder.build();

        Request request = new Request.Builder()
                .url(openamUrlBuilder.toString())
                .headers(headers)
                .build();
        BaseResp baseResp = null;
        ErrorResp errorResp;
        try {

            // execute blocks the current thread until the reply arrives, so this must not run on
            // the Android main thread.
            Response response =  okHttpClient.newCall(request).execute();
            String jsonStr = response.body().string();
            // Each body is tried as an error first; only when that parse yields null is it parsed
            // again as outClz.
            baseResp = new ErrorResp().fromJson(jsonStr);
            if (baseResp == null) {
                // outClz needs an accessible no-argument constructor; otherwise the catches below
                // turn the failure into an ErrorResp.
                baseResp = outClz.newInstance().fromJson(jsonStr);
            }
        }catch (IOException e){
            e.printStackTrace();
            // The failure is returned, not propagated: the error text plus the exception message
            // as its description.
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("网络错误");
            errorResp.setDescription(e.getMessage());
        }catch (InstantiationException e){
            e.printStackTrace();
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("没有对应的Model");
            errorResp.setDescription(e.getMessage());
        }catch (IllegalAccessException e){
            e.printStackTrace();
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("没有对应的Model");
            errorResp.setDescription(e.getMessage());
        }
        return baseResp;
    }

    /**
     * Follows the same flow as getRequest but sends a POST with an empty body, keeping all
     * parameters in the query string.
     */
    public <T extends BaseResp> BaseResp postRequest(String openamUrl, BaseRequestParam param, Class<T> outClz){

        StringBuilder openamUrlBuilder = new StringBuilder(openamUrl);
        openamUrlBuilder.append("?");
        openamUrlBuilder.append(param.toUrlQuery());
        Log.d("OpenamNet", openamUrl);

        HashMap<String, String> customHeads = param.toHeads();
        HashMap<String, String> allHeads = new HashMap<>();
        // Set explicitly and, unlike getRequest, without a charset, because the empty body below
        // carries no media type of its own.
        allHeads.put("Content-Type", "application/x-www-form-urlencoded");
        allHeads.put("User-Agent", "G4B-IDS-App-Android");
        allHeads.putAll(customHeads);

        Headers.Builder headsBuilder = new Headers.Builder();
        Iterator<Map.Entry<String, String>> iterator = allHeads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headName = entry.getKey();
            String headValue = entry.getValue();

            headsBuilder.add(headName, headValue);
        }

        Headers headers = headsBuilder.build();

        Request request = new Request.Builder()
                .url(openamUrlBuilder.toString())
                .post(RequestBody.create(null, ""))
                .headers(headers)
                .build();
        BaseResp baseResp = null;
        ErrorResp errorResp;
        try {
            Response response =  okHttpClient.newCall(request).execute();
            String jsonStr = response.body().string();
            // Uses the same error-first parse as getRequest, falling back to outClz when the
            // ErrorResp parse returns null.
            baseResp = new ErrorResp().fromJson(jsonStr);
            if (baseResp == null) {

                baseResp = outClz.newInstance().fromJson(jsonStr);
            }
        }catch (IOException e){
            e.printStackTrace();
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("网络错误");
            errorResp.setDescription(e.getMessage());
        }catch (InstantiationException e){
            e.printStackTrace();
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("没有对应的Model");
            errorResp.setDescription(e.getMessage());
        }catch (IllegalAccessException e){
            e.printStackTrace();
            errorResp = new ErrorResp();
            baseResp = errorResp;
            errorResp.setError("没有对应的Model");
            errorResp.setDescription(e.getMessage());
        }
        return baseResp;
    }
}
