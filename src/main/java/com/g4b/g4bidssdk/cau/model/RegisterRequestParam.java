/*
 * Carries the four registration fields and turns them into a JSON request body. The wire key for
 * the verification code is spelled mobileCode, although the field is mobilecode. The header map it
 * supplies is always empty, so registration adds no headers of its own.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequestParam extends BaseRequestParam {
    public String mobile;
    public String password;
    public String mobilecode;
    public String unifyUserAcc;
    private static final String TAG = "RegisterRequestParam";

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilecode() {
        return mobilecode;
    }

    public void setMobilecode(String mobilecode) {
        this.mobilecode = mobilecode;
    }

    public String getUnifyUserAcc() {
        return unifyUserAcc;
    }

    public void setUnifyUserAcc(String unifyUserAcc) {
        this.unifyUserAcc = unifyUserAcc;
    }

    @Override
    public JSONObject toJsonQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", getMobile());
            jsonObject.put("password", getPassword());
            jsonObject.put("mobileCode", getMobilecode());
            jsonObject.put("unifyUserAcc", getUnifyUserAcc());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "toJsonQuery: 异常出现");
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
