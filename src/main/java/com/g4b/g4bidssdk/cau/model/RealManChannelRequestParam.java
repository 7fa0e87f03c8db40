/*
 * Builds a small request whose JSON body carries terminalId, terminalKey and sourceGroup and whose
 * header map is empty; the two methods are independent.
 */
package com.g4b.g4bidssdk.cau.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealManChannelRequestParam extends BaseRequestParam {

    private static final String TAG = "RealManChannelRequestParam";

    /**
     * Package-private, so code outside this package reaches them only through the setters.
     */
    String terminalId;
    String terminalKey;
    String sourceGroup;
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

    public String getSourceGroup() {
        return sourceGroup;
    }

    public void setSourceGroup(String sourceGroup) {
        this.sourceGroup = sourceGroup;
    }

    @Override
    public JSONObject toJsonQuery() {
        // A null field is left out of the body by Android's org.json put rather than sent as JSON
        // null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", getTerminalId());
            jsonObject.put("terminalKey", getTerminalKey());
            jsonObject.put("sourceGroup", getSourceGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> toHeads() {
        // A fresh empty map on every call.
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }
}
