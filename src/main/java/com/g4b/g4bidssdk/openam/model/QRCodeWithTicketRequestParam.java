/*
 * Formats the ticket-based QR-code login request: auth_id and is_verified go into the query
 * string, and the stored access token goes into a Bearer Authorization header.
 */
package com.g4b.g4bidssdk.openam.model;

import android.text.TextUtils;

import com.g4b.g4bidssdk.openam.OpenamStorage;

import java.util.HashMap;

/**
 * 人脸识别扫码二维码登录
 */
public class QRCodeWithTicketRequestParam extends BaseRequestParam {
    String auth_id;
    String is_verified;

    public String getAuth_id() {
        return auth_id;
    }
    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    @Override
    public String toUrlQuery() {
        // Only non-empty fields are written, each as "name=value&" with the value appended
        // verbatim. With only is_verified "1" set, the trimmed result is "is_verified=1".
        StringBuilder sb =new StringBuilder();
        if(!TextUtils.isEmpty(getAuth_id())){
            sb.append("auth_id=");
            sb.append(getAuth_id());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getIs_verified())){
            sb.append("is_verified=");
            sb.append(getIs_verified());
            sb.append("&");
        }

        // The guard matters because lastIndexOf returns -1 on an empty builder, and delete would
        // throw on that start index.
        if(sb.length()>0)
            sb.delete(sb.lastIndexOf("&"),sb.length());
        return sb.toString();
    }

    @Override
    public HashMap<String,String> toHeads() {
        String accesstoken = OpenamStorage.readAccssToken();
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Authorization","Bearer "+accesstoken);
        return heads;
    }
}
