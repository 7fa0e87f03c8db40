/*
 * Parses the reply to a message-sending request into a SendMsmResp or an ErrorResp. It follows the
 * same pattern as the other response models but reads only resultCode and msg.
 */
package com.g4b.g4bidssdk.cau.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsmResp implements BaseResp {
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
            eResp.setMsg("返回的Json格式解析失败，无法转为对象" + e.getMessage());
            eResp.setError_msg("0");
            return eResp;
        }
        try {
            String resultcode;
            String msg;
            resultcode = (String) jsonObject.get("resultCode");
            msg = (String) jsonObject.get("msg");
            if (!resultcode.equals("1")) {
                ErrorResp eResp = new ErrorResp();
                eResp.setResultCode(resultcode);
                eResp.setMsg(msg);
                eResp.setError_msg("0");
                return eResp;
            } else {
                SendMsmResp sendMsmResp = new SendMsmResp();
                sendMsmResp.setMsg(msg);
                sendMsmResp.setResultCode(resultcode);
                return sendMsmResp;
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
