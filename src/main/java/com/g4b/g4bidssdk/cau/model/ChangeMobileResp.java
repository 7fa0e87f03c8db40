/*
 * Parses the server's reply to a mobile-number change into either this class or an ErrorResp, so
 * callers must check the returned type. fromJson ignores the instance's own fields and returns a
 * new object. A resultCode of "1" is the only value treated as success.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileResp implements BaseResp {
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
    public BaseResp fromJson(String jsonStr) {

        Log.d("ChangePasswordResp", jsonStr);
        JSONObject jsonObject = null;
        // Input that is not a JSON object yields an ErrorResp whose resultCode is fixed Chinese
        // text rather than a server code.
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回的Json格式解析失败，无法转为对象");
            return errorResp;
        }

        try {
            // Both keys must exist and hold JSON strings: a missing key throws JSONException and a
            // numeric 1 throws ClassCastException, and both are caught below.
            String result_code = (String) jsonObject.get("resultCode");
            String msg = (String) jsonObject.get("msg");

            // Example: {"resultCode":"0","msg":"x"} gives an ErrorResp with code "0", msg "x" and
            // error_msg "0", while "1" gives a ChangeMobileResp.
            if(!result_code.equals("1")){
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(result_code);
                errorResp.setMsg(msg);
                errorResp.setError_msg("0");
                return errorResp;
            }

            ChangeMobileResp changeMobileResp = new ChangeMobileResp();

            changeMobileResp.setResultCode(result_code);
            changeMobileResp.setMsg(msg);

            return changeMobileResp;
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回的Json数据内容缺失:" + e.getMessage());

            return errorResp;
        }

    }
}
