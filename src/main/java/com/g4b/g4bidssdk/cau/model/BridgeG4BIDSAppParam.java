/*
 * Request model that carries authorization, signing-file and identity fields and turns them into
 * one nested JSON object. Callers fill the public fields directly or through the setters, then
 * call toJsonQuery for the payload; toHeads adds no headers. The JSON puts unifyUuid and token
 * under "userInfo", four other fields under "params", and action at the top level.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeG4BIDSAppParam extends BaseRequestParam {

    private static final String TAG = "BridgeG4BIDSAppParam";
    public String authzInfo;
    public String resulthandle1;
    public String sigFileInfo;
    public String params;
    public String action;
    public String idCardNumber;
    public String unifyUuid;
    public String token;
    public String userInfo;

    public BridgeG4BIDSAppParam() {
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getUnifyUuid() {
        return unifyUuid;
    }

    public void setUnifyUuid(String unifyUuid) {
        this.unifyUuid = unifyUuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getAuthzInfo() {
        return authzInfo;
    }

    public void setAuthzInfo(String authzInfo) {
        this.authzInfo = authzInfo;
    }

    public String getResulthandle1() {
        return resulthandle1;
    }

    public void setResulthandle1(String resulthandle1) {
        this.resulthandle1 = resulthandle1;
    }

    public String getSigFileInfo() {
        return sigFileInfo;
    }

    public void setSigFileInfo(String sigFileInfo) {
        this.sigFileInfo = sigFileInfo;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public JSONObject toJsonQuery() {
        // Builds
        // {"userInfo":{unifyUuid,token},"params":{authzInfo,sigFileInfo,resulthandle1,idCardNumber},"action":...}.
        // The nested "userInfo" and "params" objects come from the other fields, not from the
        // String fields of the same names.
        JSONObject requstOject = new JSONObject();
        JSONObject userInfoObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so an unset field is simply
            // absent. For example, with only token and action set, userInfo holds just token and
            // params is an empty object.
            userInfoObject.put("unifyUuid", getUnifyUuid());
            userInfoObject.put("token", getToken());
            requstOject.put("userInfo", userInfoObject);
            paramsObject.put("authzInfo", getAuthzInfo());
            paramsObject.put("sigFileInfo", getSigFileInfo());
            paramsObject.put("resulthandle1", getResulthandle1());
            paramsObject.put("idCardNumber", getIdCardNumber());
            requstOject.put("params", paramsObject);
            requstOject.put("action", getAction());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "toJsonQuery: 异常出现");
        }
        return requstOject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
