/*
 * Holds the inputs of a face identity check and turns them into a JSON request body plus an
 * Authorization header. Callers fill the public fields directly or through the setters, then call
 * toJsonQuery for the body and toHeads for the headers; the two calls are independent and may come
 * in either order. The body carries seven of the fields, while the bearer token in the header
 * comes from OpenamStorage rather than from any field of this class.
 */
package com.g4b.g4bidssdk.cau.model;

import com.g4b.g4bidssdk.openam.OpenamStorage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class FaceIdentityRequestParam extends BaseRequestParam {

    /**
     * Each of these seven fields maps to a JSON key of the same name in toJsonQuery.
     */
    public String identityNum;
    public String portraitBase64;
    public String fullName;
    public String source;
    public String delta;

    public String terminalId;
    public String terminalKey;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGaAccessToken() {
        return gaAccessToken;
    }

    public void setGaAccessToken(String gaAccessToken) {
        this.gaAccessToken = gaAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCertMode() {
        return certMode;
    }

    public void setCertMode(String certMode) {
        this.certMode = certMode;
    }

    public String getIdentityNum() {
        return identityNum;
    }

    public void setIdentityNum(String identityNum) {
        this.identityNum = identityNum;
    }

    public String getPortraitBase64() {
        return portraitBase64;
    }

    public void setPortraitBase64(String portraitBase64) {
        this.portraitBase64 = portraitBase64;
    }

    public String getUniUserUuid() {
        return uniUserUuid;
    }

    public void setUniUserUuid(String uniUserUuid) {
        this.uniUserUuid = uniUserUuid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalKey() {
        return terminalKey;
    }

    public void setTerminalKey(String terminalKey) {
        this.terminalKey = terminalKey;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }



    @Override
    public JSONObject toJsonQuery() {
        // jsonObject is assigned before the first put, so even if a put throws the method returns
        // the partly filled object, not null; with Android's org.json a null field value removes
        // the key, so unset fields are left out of the body rather than sent as JSON null.
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("identityNum", getIdentityNum()); // 用户唯一标识
            jsonObject.put("portraitBase64", getPortraitBase64());

            jsonObject.put("fullName", getFullName());
            jsonObject.put("source", getSource());
            jsonObject.put("delta",getDelta());

            jsonObject.put("terminalId",getTerminalId());
            jsonObject.put("terminalKey",getTerminalKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String accessToken;
    public String certMode;
    public String uniUserUuid;
    public String gaAccessToken;

    @Override
    public HashMap<String, String> toHeads() {

        // The token is read from storage on every call, not from the accessToken field, so the
        // header reflects whatever storage holds at the moment toHeads runs.
        String accesstoken = OpenamStorage.readAccssToken();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Authorization","Bearer " + accesstoken);
        return hashMap;
    }
}
