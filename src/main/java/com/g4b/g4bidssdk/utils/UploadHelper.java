/*
 * Posts one file as a multipart form part named "image" with a blocking OkHttp call and keeps the
 * response body in jsonString on success. A failing status or an I/O error is raised as
 * NetworkErrorException.
 */
package com.g4b.g4bidssdk.utils;

import android.accounts.NetworkErrorException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传身份证图片做OCR识别（须在子线程调用），返回的Json存在jsonString中
 */
public class UploadHelper {
    public String jsonString;

    public void upload(String name, File file) throws NetworkErrorException {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("image", name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8088/OCR/idcardpicocr")
                .post(requestBody)
                .build();
        // A new client is built for each call; only the connect and write timeouts are set, so the
        // read timeout keeps OkHttp's default.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(25, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // The body is read before the status check; string() consumes and closes it in either
            // case.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new NetworkErrorException("上传失败:" + response.code());
            }
            // jsonString is only set on success, so after a failure it keeps whatever an earlier
            // call stored.
            jsonString = body;
        } catch (IOException e) {
            throw new NetworkErrorException(e);
        }
    }
}
