/*
 * Request model holding one value: toJsonQuery yields {"value": ...} as the body, and toHeads adds
 * no headers.
 */
package com.g4b.g4bidssdk.cau.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存一个值，服务端返回它的key（SaveKvResp）
 */
public class SaveKvParam extends BaseRequestParam {
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public JSONObject toJsonQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null value, org.json's put removes the key, so the body is then an empty
            // object.
            jsonObject.put("value", getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
