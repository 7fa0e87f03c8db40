/*
 * Parses the reply to a face identity request into either a FaceIdentityResp or an ErrorResp.
 * fromJson works as a factory: it leaves its own instance untouched and returns a new object,
 * checking first the outer resultCode, which must be "1", and then the nested
 * gaAuthResult.ret_code, which must be "0". A malformed body or a missing or mistyped field ends
 * in a generic format-error ErrorResp, and every ErrorResp built here has error_msg set to "0". On
 * success resultCode and msg are overwritten with ret_code and error_msg, so a successful object
 * reports resultCode "0", not "1".
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceIdentityResp implements BaseResp{

    private String resultCode;
    private String msg;
    private GaAuthResultsBean gaAuthResultsBean;

    public GaAuthResultsBean getGaAuthResultsBean() {
        return gaAuthResultsBean;
    }

    public void setGaAuthResultsBean(GaAuthResultsBean gaAuthResultsBean) {
        this.gaAuthResultsBean = gaAuthResultsBean;
    }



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


    /**
     * fromJson fills only resultCode of this bean, with the ret_code value; gaAuthResult and msg
     * stay null.
     */
    public static class GaAuthResultsBean {

        private String gaAuthResult;
        private String msg;
        private String resultCode;

        public String getGaAuthResult() {
            return gaAuthResult;
        }

        public void setGaAuthResult(String gaAuthResult) {
            this.gaAuthResult = gaAuthResult;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }
    }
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
            // get throws JSONException when the key is absent, and the String cast throws
            // ClassCastException for a number or JSON null, so {"resultCode":1} lands in the
            // format-error branch instead of the result check.
            String resultCode = (String) jsonObject.get("resultCode");
            String msg = (String) jsonObject.get("msg");

            FaceIdentityResp faceIdentityResp = new FaceIdentityResp();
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
            // getString coerces a number, so ret_code 0 becomes "0" and passes, while error_msg
            // must be a real JSON string because it is cast.
            String ret_code = gaAuthResultJson.getString("ret_code");
            String error_msg = (String) gaAuthResultJson.get("error_msg");
            faceIdentityResp.setResultCode(ret_code);
            faceIdentityResp.setMsg(error_msg);
            GaAuthResultsBean gaAuthResultsBean = new GaAuthResultsBean();
            gaAuthResultsBean.setResultCode(ret_code);
            faceIdentityResp.setGaAuthResultsBean(gaAuthResultsBean);

            // Example: ret_code "1003" with error_msg "x" returns an ErrorResp with resultCode
            // "1003" and msg "x", and the partly filled faceIdentityResp is discarded.
            if (!ret_code.equals("0")){
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(ret_code);
                errorResp.setMsg(error_msg);
                errorResp.setError_msg("0");
                return errorResp;
            }

            baseResp =  faceIdentityResp;

        } catch (JSONException | ClassCastException e) {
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
