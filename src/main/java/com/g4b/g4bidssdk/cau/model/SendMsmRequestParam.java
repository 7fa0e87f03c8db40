/*
 * Wraps a mobile number as the JSON body of a message-sending request, with an empty header map.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsmRequestParam extends BaseRequestParam {
    public String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Override
    public JSONObject toJsonQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileNo", getMobileNo());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("SendMsmRequestParam", "toJsonQuery: 异常出现");
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
