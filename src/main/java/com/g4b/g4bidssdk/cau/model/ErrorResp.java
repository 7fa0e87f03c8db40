/*
 * Holds an error result with a code, a message and an error_msg value, and can parse one from
 * JSON. It is the failure type returned by the other fromJson methods and also a parser in its own
 * right. Every path through its fromJson sets error_msg to "0".
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResp implements  BaseResp{

    private String resultCode;

    private String msg;

    private String error_msg;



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

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    @Override
    public ErrorResp fromJson(String jsonStr) {
        Log.d("ErrorResp", jsonStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.resultCode = "返回数据格式有误";
            errorResp.msg = "返回的Json格式解析失败，无法转为对象";
            errorResp.error_msg = "0";
            return errorResp;
        }

        try {
            // getString converts non-string values, so a numeric resultCode such as 404 is
            // accepted as "404", unlike the String casts in the other responses. Missing keys
            // throw JSONException.
            String errorcode = jsonObject.getString("resultCode");
            String description = jsonObject.getString("msg");

            ErrorResp errorResp = new ErrorResp();
            errorResp.resultCode = errorcode;
            errorResp.msg = description;
            errorResp.error_msg = "0";

            return errorResp;
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.resultCode = "返回数据格式有误";
            errorResp.msg = "返回的Json格式解析失败，无法转为对象";
            errorResp.error_msg = "0";

            return errorResp;
        }
    }

}
