/*
 * Uploads a JPEG as a multipart form to a fixed OCR endpoint and passes the response to the
 * caller's OkHttp callback asynchronously. Each call builds a new client with a 20-second connect
 * timeout and a 25-second write timeout.
 */
package com.g4b.g4bidssdk.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class G4BOCRApi {
    private static String TAG = "G4BOCRApi";

    /**
     * The bytes are sent in the form field "image" under the file name idcard.jpg. The callback
     * runs on OkHttp's dispatcher thread, not the UI thread.
     */
    public static void uploadMultiFile(byte[] jpegImg,Callback callback) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), jpegImg);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("image", "idcard.jpg", fileBody)
                .build();

        //创建一个请求对象
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8088/OCR/idcardpicocr")
                .post(requestBody)
                .build();

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = httpBuilder
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(25, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        //构建Call对象并异步发送
        okHttpClient.newCall(request).enqueue(callback);
    }
}
