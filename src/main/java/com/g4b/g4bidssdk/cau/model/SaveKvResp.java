/*
 * Parses the response to a key-value save into a SaveKvResp holding the returned key. When the
 * text, its fields or its result code are not as expected, it returns an ErrorResp with error_msg
 * "0" instead. The instance it is called on serves only as a parser, and each result is a new
 * object.
 */
package com.g4b.g4bidssdk.cau.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveKvResp implements BaseResp{
    public String resultCode;
    public String msg;
    public String key;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public BaseResp fromJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp eResp = new ErrorResp();
            eResp.setResultCode("返回数据格式有误");
            eResp.setMsg("返回的Json格式解析失败，无法转为对象" + e.getMessage());
            eResp.setError_msg("0");
            return eResp;
        }
        try {
            String resultcode;
            String msg;
            String keystr;
            // All three fields are read before the result code is checked. So a failure reply
            // without key, such as {"resultCode":"2","msg":"x"}, is reported through the catch
            // below with the format-error code instead of the server's code and msg.
            resultcode = (String) jsonObject.get("resultCode");
            msg = (String) jsonObject.get("msg");
            keystr = (String) jsonObject.get("key");
            // Only the exact string "1" counts as success; any other code, such as "0", is passed
            // through in an ErrorResp.
            if (!resultcode.equals("1")) {
                ErrorResp eResp = new ErrorResp();
                eResp.setResultCode(resultcode);
                eResp.setMsg(msg);
                eResp.setError_msg("0");
                return eResp;
            } else {
                SaveKvResp saveKvResp = new SaveKvResp();
                saveKvResp.setMsg(msg);
                saveKvResp.setResultCode(resultcode);
                saveKvResp.setKey(keystr);
                return saveKvResp;
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            ErrorResp eResp = new ErrorResp();
            eResp.setResultCode("返回数据格式有误");
            eResp.setMsg("返回的Json数据内容缺失:" + e.getMessage());
            eResp.setError_msg("0");
            return eResp;
        }

    }
}
