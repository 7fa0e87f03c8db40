/*
 * Parses the reply to a face identity request into either a FaceIdentityResp2 or an ErrorResp,
 * acting as a factory that returns a new object and leaves the receiver unchanged. The outer
 * resultCode must be the string "1" and the nested gaAuthResult.ret_code must parse to the integer
 * 0; either failure yields an ErrorResp carrying the server's message and code (ret_code in its
 * normalised form), and any parse or type error yields a fixed format-error ErrorResp. Unlike
 * FaceIdentityResp, a success keeps the outer resultCode and msg and stores the nested values in
 * ret_code and error_msg.
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceIdentityResp2 implements BaseResp{

    private String resultCode;
    private String msg;
    /**
     * fromJson never sets log_id or cert_str, so they stay 0 and null on the returned object.
     */
    private int log_id ;
    private String error_msg ;
    private String cert_str ;
    private String ret_code ;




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

    public int getLog_id() {
        return log_id;
    }

    public void setLog_id(int log_id) {
        this.log_id = log_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getCert_str() {
        return cert_str;
    }

    public void setCert_str(String cert_str) {
        this.cert_str = cert_str;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }


    /**
     * The tag matches the one in FaceIdentityResp, so log lines from both classes appear under the
     * same name.
     */
    private static final String TAG = "FaceIdentityResp";
    @Override
    public BaseResp fromJson(String data) {
        Log.i(TAG, "fromJson: "+data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回Json格式解析失败，无法转为对象");
            errorResp.setError_msg("0");
            return errorResp;
        }
        BaseResp baseResp = null;
        try {
            // The cast needs a JSON string; a numeric resultCode, JSON null or a missing key ends
            // in the format-error branch.
            String resultCode = (String) jsonObject.get("resultCode");
            String msg = (String) jsonObject.get("msg");

            FaceIdentityResp2 faceIdentityResp = new FaceIdentityResp2();
            faceIdentityResp.setResultCode(resultCode);
            faceIdentityResp.setMsg(msg);

            if (!faceIdentityResp.getResultCode().equals("1")) {
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(resultCode);
                errorResp.setMsg(msg);
                errorResp.setError_msg("0");
                return errorResp;
            }


            JSONObject gaAuthResultJson = jsonObject.getJSONObject("gaAuthResult");

            // optString yields "" for a missing ret_code, and parseInt then throws
            // NumberFormatException, which the handler below turns into the format error. The
            // trip through int normalises the code: "00" becomes "0" and counts as success, and
            // "007" becomes "7".
            int ret_code = Integer.parseInt(gaAuthResultJson.optString("ret_code"));

            String result = String.valueOf(ret_code);
            // error_msg is cast, so a numeric or null error_msg fails the whole parse even when
            // ret_code is 0.
            String error_msg = (String) gaAuthResultJson.get("error_msg"); // 接口调用失败原因
            faceIdentityResp.setRet_code(result);  // 结果代码
            faceIdentityResp.setError_msg(error_msg); // 接口调用失败原因


            // Example: ret_code "-5" parses to -5, result is "-5", and the returned ErrorResp
            // carries "-5" with the server's error_msg; a value beyond int range such as
            // "9999999999" never gets here, since parseInt throws and the format error is
            // returned.
            if (!result.equals("0")){
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(result);
                errorResp.setMsg(error_msg);
                errorResp.setError_msg("0");
                return errorResp;
            }

            baseResp =  faceIdentityResp;

        } catch (JSONException | ClassCastException | NumberFormatException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回Json格式解析失败，无法转为对象");
            errorResp.setError_msg("0");
            return errorResp;
        }

        return baseResp;
    }

}
