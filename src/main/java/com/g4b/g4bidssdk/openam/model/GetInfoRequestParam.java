/*
 * User-info request that sends the token only in the query, as access_token=<token> appended
 * without encoding, and sends no headers. A null or empty token yields an empty query.
 */
package com.g4b.g4bidssdk.openam.model;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * @note 获取信息的
 */
public class GetInfoRequestParam extends BaseRequestParam {

    String  access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }


    @Override
    public String toUrlQuery() {
        StringBuilder urlString = new StringBuilder();
        if (!TextUtils.isEmpty(getAccess_token())) {
            urlString.append("access_token=");
            urlString.append(getAccess_token());
            urlString.append("&");

        }

        // Trims the trailing "&", so "access_token=abc&" becomes "access_token=abc".
        if (urlString.length() > 0) {
            urlString.delete(urlString.lastIndexOf("&"),urlString.length());
        }
        return urlString.toString();
    }

    @Override
    public HashMap<String, String> toHeads() {
        // Always returns a new, empty map; the token is not sent as a header here.
        HashMap map = new HashMap<String, String>();
        return map;
    }
}
