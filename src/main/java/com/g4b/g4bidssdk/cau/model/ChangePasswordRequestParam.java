/*
 * Request model for a password change: mobile, newPassword, confirmNewPassword and mobileVerCode
 * are written into a flat JSON object, and no headers are added. The class does not compare
 * newPassword with confirmNewPassword; both are sent as given.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequestParam extends BaseRequestParam {
    private static final String TAG = "RegisterRequestParam";
    String mobile;
    String newPassword;
    String confirmNewPassword;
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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmNewPassword() {
        return confirmNewPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        this.confirmNewPassword = confirmNewPassword;
    }


    public String getMobileVerCode() {
        return mobileVerCode;
    }

    public void setMobileVerCode(String mobileVerCode) {
        this.mobileVerCode = mobileVerCode;
    }

    @Override
    public JSONObject toJsonQuery() {
        // Keys equal the field names; null fields are left out because JSONObject.put removes a
        // key whose value is null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", getMobile());
            jsonObject.put("newPassword", getNewPassword());
            jsonObject.put("confirmNewPassword", getConfirmNewPassword());
            jsonObject.put("mobileVerCode", getMobileVerCode());


        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "toJsonQuery: 异常出现");
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        // Returns an empty map, so unlike the mobile-change request, no Authorization header is
        // sent.
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
