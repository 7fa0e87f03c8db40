/*
 * Collects the inputs of an OCR identity check (a name, an identity number, two base64 card
 * images, terminal credentials and a source) and turns them into a JSON request body. toJsonQuery
 * and toHeads are independent, and the request carries no headers.
 */
package com.g4b.g4bidssdk.cau.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrtAuthIdentityReuqestParam extends BaseRequestParam {
    /**
     * Each public field maps to a JSON key of the same name in toJsonQuery.
     */
    public String fullName;
    public String identityNum;

    public String identFrontPicBase64;//	表示 身份证 身份证件正面图片转码后的base64图像字符串
    public String identBackPicBase64;//	表示 身份证背面图片转码后的base64图像字符串
    public String terminalId;
    public String terminalKey;
    public String source;




    /**
     * With only this no-argument constructor every field starts null and must be set before
     * toJsonQuery is called, or Android's org.json drops its key from the body.
     */
    public OcrtAuthIdentityReuqestParam() { }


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

    public String getIdentFrontPicBase64() {
        return identFrontPicBase64;
    }

    public void setIdentFrontPicBase64(String identFrontPicBase64) {
        this.identFrontPicBase64 = identFrontPicBase64;
    }

    public String getIdentBackPicBase64() {
        return identBackPicBase64;
    }

    public void setIdentBackPicBase64(String identBackPicBase64) {
        this.identBackPicBase64 = identBackPicBase64;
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


    @Override
    public JSONObject toJsonQuery() {
        // mJson is created outside the try, so the caller always gets an object back, even if a
        // put fails midway.
        JSONObject mJson = new JSONObject();
        try {

            mJson.put("terminalId", getTerminalId());
            mJson.put("terminalKey", getTerminalKey());

            mJson.put("source", getSource());
            mJson.put("fullName", getFullName());  //姓名
            mJson.put("identityNum", getIdentityNum());        //身份证号
            mJson.put("identFrontPicBase64", getIdentFrontPicBase64());
            mJson.put("identBackPicBase64", getIdentBackPicBase64());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson;
    }

    @Override
    public HashMap<String, String> toHeads() {
        // A new empty map on every call, so no header is sent and callers may add to it freely.
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
