/*
 * Turns the raw response text of a registration call into either a RegsterResp or an ErrorResp, so
 * callers check the returned type rather than catch exceptions. Every failure path sets error_msg
 * to "0".
 */
package com.g4b.g4bidssdk.cau.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RegsterResp implements BaseResp {
    public String resultCode;
    public String msg;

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

    @Override
    public BaseResp fromJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp eResp = new ErrorResp();
            eResp.setResultCode("返回数据格式有误");
            eResp.setMsg("返回的Json格式解析失败，无法转为对象");
            eResp.setError_msg("0");
            return eResp;
        }
        try {
            String result;
            String msgstr;
            result = (String) jsonObject.get("resultCode");
            msgstr = (String) jsonObject.get("msg");
            RegsterResp regsterResp = new RegsterResp();
            regsterResp.setResultCode(result);
            regsterResp.setMsg(msgstr);
            if (!regsterResp.getResultCode().equals("1")) {
                ErrorResp eResp = new ErrorResp();
                eResp.setResultCode(result);
                eResp.setMsg(msgstr);
                eResp.setError_msg("0");
                return eResp;
            }
            return regsterResp;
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
