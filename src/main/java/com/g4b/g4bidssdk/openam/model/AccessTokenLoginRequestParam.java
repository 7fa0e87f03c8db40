/*
 * Login request that carries only auth_id. toUrlQuery gives "auth_id=<value>", or "" when auth_id
 * is null or empty, and toHeads sends the stored access token as a Bearer Authorization header.
 */
package com.g4b.g4bidssdk.openam.model;

import android.text.TextUtils;

import com.g4b.g4bidssdk.openam.OpenamStorage;

import java.util.HashMap;

/**
 * @note
 * 只用检查authid就行了的登录
 */
public class AccessTokenLoginRequestParam extends BaseRequestParam {

    String auth_id;

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }


    @Override
    public String toUrlQuery() {
        StringBuilder urlString = new StringBuilder();
        if (!TextUtils.isEmpty(getAuth_id())) {
            urlString.append("auth_id=");
            // The value is appended as given; unlike in AccessTokenRequestParam, no Uri.encode is
            // applied.
            urlString.append(getAuth_id());
            urlString.append("&");
        }

        if (urlString.length() > 0) {
            urlString.delete(urlString.lastIndexOf("&"),urlString.length());
        }
        return urlString.toString();
    }

    @Override
    public HashMap<String, String> toHeads() {
        // Read from OpenamStorage on each call rather than kept in a field.
        String access_token = OpenamStorage.readAccssToken();
        HashMap map = new HashMap<String, String>();
        map.put("Authorization", "Bearer " + access_token);
        return map;
    }
}
