/*
 * Request model for changing the account's mobile number: five string fields go into a flat JSON
 * object, and the headers carry a bearer token read from OpenamStorage. Callers set the fields,
 * then call toJsonQuery for the payload and toHeads for the headers.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import com.g4b.g4bidssdk.openam.OpenamStorage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileRequestParam extends BaseRequestParam {
    private static final String TAG = "RegisterRequestParam";
    String mobile;
    String password;
    String timestamp;
    String newMobile;
    String mobileVerCode;


    public static String getTAG() {
        return TAG;
    }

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getMobileVerCode() {
        return mobileVerCode;
    }

    public void setMobileVerCode(String mobileVerCode) {
        this.mobileVerCode = mobileVerCode;
    }

    @Override
    public JSONObject toJsonQuery() {
        // Keys match the field names; JSONObject.put drops any null field, so unset values never
        // appear in the payload.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", getMobile());
            jsonObject.put("password", getPassword());
            jsonObject.put("timestamp", getTimestamp());
            jsonObject.put("newMobile", getNewMobile());
            jsonObject.put("mobileVerCode", getMobileVerCode());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "toJsonQuery: 异常出现");
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        OpenamStorage.readAccssToken();
        HashMap<String, String> hashMap = new HashMap<>();
        // The header value is "Bearer " followed by whatever readAccssToken returns; string
        // concatenation turns a null token into the literal "Bearer null".
        hashMap.put("Authorization", "Bearer "+OpenamStorage.readAccssToken());
        return hashMap;
    }
}
