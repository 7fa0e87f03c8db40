/*
 * Parses the JSON of a login reply into status and errMsg. fromJson ignores this instance's fields
 * and returns a new object: an AccessTokenLoginResp when both keys are present, otherwise an
 * ErrorResp, so callers must check the type they get back.
 */
package com.g4b.g4bidssdk.openam.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 获取accesstoken的响应 认证结果有status和errMsg
 */
public class AccessTokenLoginResp implements BaseResp {
     String status;
     String  errMsg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public BaseResp fromJson(String json) {
        BaseResp resp = null;
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            // Appends the parser's message, which tells why the text is not a JSON object.
            errorResp.setDescription("返回的Json格式解析失败，无法转为对象:" + e.getMessage());
            resp = errorResp;
            return resp;
        }

        // getString throws when a key is absent, so a body missing status or errMsg ends in the
        // catch below with the content-missing message rather than the parse-failure one.
        try {
            String status = jsonObject.getString("status");
            String errMsg = jsonObject.getString("errMsg");
            AccessTokenLoginResp accessTokenLoginResp = new AccessTokenLoginResp();
            accessTokenLoginResp.setStatus(status);
            accessTokenLoginResp.setErrMsg(errMsg);
            resp = accessTokenLoginResp;
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json数据内容缺失:" + e.getMessage());
            resp = errorResp;
        }
        return resp;
    }
}
