/*
 * Parses the reply to an OCR identity check into either an OcrAuthIdentityResp or an ErrorResp,
 * returning a new object and leaving the receiver unchanged. The outer resultCode must equal "1"
 * and gaAuthResult.ret_code must equal "0"; otherwise the server's code and message are copied
 * into an ErrorResp. Missing or mistyped fields give a format-error ErrorResp whose message
 * includes the exception text.
 */
package com.g4b.g4bidssdk.cau.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrAuthIdentityResp implements BaseResp {

    private String resultCode;
    private String msg;
    /**
     * fromJson never sets log_id or cert_str, so a parsed result has 0 and null there.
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


    @Override
    public BaseResp fromJson(String data) {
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
            // getString coerces, so both "1" and the number 1 pass here, whereas msg is cast and
            // must be a JSON string.
            String resultCode = jsonObject.getString("resultCode");
            String msg = (String) jsonObject.get("msg");
            OcrAuthIdentityResp ocrAuthIdentityResp = new OcrAuthIdentityResp();
            ocrAuthIdentityResp.setResultCode(resultCode);
            ocrAuthIdentityResp.setMsg(msg);
            if (!ocrAuthIdentityResp.getResultCode().equals("1")) {
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(ocrAuthIdentityResp.getResultCode());
                errorResp.setMsg(ocrAuthIdentityResp.getMsg());
                errorResp.setError_msg("0");
                return errorResp;
            }


            JSONObject gaAuthResultJson = jsonObject.getJSONObject("gaAuthResult");

            // Both values go through getString, so a numeric ret_code 0 becomes "0" and passes,
            // but the text is compared as is: "00" fails here, unlike the integer parse in
            // FaceIdentityResp2.
            String ret_codestr = gaAuthResultJson.getString("ret_code");
            String error_msg = gaAuthResultJson.getString("error_msg");

            ocrAuthIdentityResp.setRet_code(ret_codestr);
            ocrAuthIdentityResp.setError_msg(error_msg);

            if (!ret_codestr.equals("0")) {
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(ret_codestr + "");
                errorResp.setMsg(error_msg);
                errorResp.setError_msg("0");
                return errorResp;
            }
            // On success the object keeps resultCode "1" and the outer msg alongside the nested
            // ret_code and error_msg.
            baseResp = ocrAuthIdentityResp;

        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            // e.getMessage() is appended so the message names what was missing or mistyped, for
            // example a reply without gaAuthResult.
            errorResp.setMsg("返回的Json数据内容缺失：" + e.getMessage());
            errorResp.setError_msg("0");
            return errorResp;
        }

        return baseResp;
    }

}
