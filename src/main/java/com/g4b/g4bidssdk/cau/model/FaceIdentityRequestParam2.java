/*
 * Builds the same face identity request body as FaceIdentityRequestParam from seven public fields
 * via toJsonQuery, but sends it with no headers at all. Callers set the fields directly or through
 * the setters and then call toJsonQuery and toHeads in either order.
 */
package com.g4b.g4bidssdk.cau.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class FaceIdentityRequestParam2 extends BaseRequestParam {

    /**
     * Each field becomes a JSON key of the same name; with Android's org.json a field left null is
     * dropped from the body rather than sent as JSON null.
     */
    public String identityNum;
    public String portraitBase64;
    public String fullName;
    public String terminalId;
    public String terminalKey;
    public String source;
    public String delta;



    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    @Override
    public JSONObject toJsonQuery() {
        // jsonObject is non-null from the first statement inside the try, so the method never
        // returns null even if a put fails partway.
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("identityNum", getIdentityNum()); // 用户唯一标识
            jsonObject.put("portraitBase64", getPortraitBase64());
            jsonObject.put("fullName", getFullName());
            jsonObject.put("terminalId",getTerminalId());
            jsonObject.put("terminalKey",getTerminalKey());
            jsonObject.put("source", getSource());
            jsonObject.put("delta",getDelta());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {

        // A fresh empty map on every call, so a caller that adds entries changes only its own
        // copy.
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
