/*
 * Parses a token response in two stages. Text that is not JSON becomes an ErrorResp, and so does
 * JSON lacking either token, each with its own description. Otherwise a fresh instance from
 * newResp receives both tokens. Subclasses override newResp to reuse this parsing for their own
 * type.
 */
package com.g4b.g4bidssdk.openam.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 获取access_token的响应
 */
public class AccessTokenResp implements BaseResp {
    String accessToken;
    String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 解析结果的实例（子类返回自己的类型）
     */
    protected AccessTokenResp newResp() {
        return new AccessTokenResp();
    }

    /**
     * Either a new response with both tokens or an ErrorResp.
     */
    @Override
    public BaseResp fromJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json格式解析失败，无法转为对象:" + e.getMessage());
            return errorResp;
        }

        try {
            AccessTokenResp resp = newResp();
            // getString throws when a key is absent, so {"access_token":"a"} with no refresh_token
            // ends in the second ErrorResp.
            resp.accessToken = jsonObject.getString("access_token");
            resp.refreshToken = jsonObject.getString("refresh_token");
            return resp;
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json数据内容缺失:" + e.getMessage());
            return errorResp;
        }
    }
}
