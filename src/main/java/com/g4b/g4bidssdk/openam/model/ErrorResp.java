/*
 * Represents a failure as an error code and a description. fromJson reads these from the error and
 * error_description keys, and AccessTokenLoginResp and GetInfoResp also build this class directly
 * to report their own parse failures.
 */
package com.g4b.g4bidssdk.openam.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResp implements BaseResp {


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    String error;

    /**
     *
     * 错误的描述文字
     */
    String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public ErrorResp fromJson(String json) {
        Log.d("ErrorResp",json);
        JSONObject jsonObject;
        ErrorResp errorResp = null ;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json格式解析失败，无法转为对象");
            return errorResp;
        }

        // If either key is absent, the exception is only printed and errorResp stays null, so a
        // valid JSON body without these keys yields null.
        try {
            String error = jsonObject.getString("error");
            String error_description = jsonObject.getString("error_description");
            errorResp = new ErrorResp();
            errorResp.setError(error);
            errorResp.setDescription(error_description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorResp;
    }
}
