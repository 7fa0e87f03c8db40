/*
 * Converts the user-info JSON into a GetInfoResp, or into an ErrorResp when the text cannot be
 * parsed or an expected part is missing. fromJson needs unify_auth_result to hold real_name_info
 * (ident_cert_no, user_real_name, mobile) and unify_user_info (real_man_verified,
 * real_name_verified, unify_uuid, uni_user_acc). All seven keys must exist, and any absent one
 * makes the whole call return an ErrorResp. Values that are present but empty, or are the text
 * "null", are stored as Java null. The result is a new object, and this instance's fields are not
 * touched.
 */
package com.g4b.g4bidssdk.openam.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取信息结果 的响应
 */
public class GetInfoResp  implements BaseResp {

    /**
     * 用户手机号
     */
    String mobile;

    /**
     * 统一用户ID
     */
    String unifyUserId;
    /**
     * 统一用户账号
     */
    String unifyUserAcc;
    /**
     * 用户身份证号
     */
    String identCertNo;
    /**
     * 用户是否实人认证
     */
    String realManVerified;
    /**
     * 用户实名认证
     */
    String realNameVerified;
    /**
     * 用户姓名
     */
    String userRealName;


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnifyUserId() {
        return unifyUserId;
    }

    public void setUnifyUserId(String unifyUserId) {
        this.unifyUserId = unifyUserId;
    }

    public String getUnifyUserAcc() {
        return unifyUserAcc;
    }

    public void setUnifyUserAcc(String unifyUserAcc) {
        this.unifyUserAcc = unifyUserAcc;
    }

    public String getIdentCertNo() {
        return identCertNo;
    }

    public void setIdentCertNo(String identCertNo) {
        this.identCertNo = identCertNo;
    }

    public String getRealManVerified() {
        return realManVerified;
    }

    public void setRealManVerified(String realManVerified) {
        this.realManVerified = realManVerified;
    }

    public String getRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(String realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    @Override
    public BaseResp fromJson(String json) {
        Log.d("GetInfoResp",json);
        BaseResp resp = null;
        JSONObject jsonObject = null;

        // A parse failure does not return here; jsonObject stays null, and the check below builds
        // the ErrorResp.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ( jsonObject == null) {
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json格式解析失败，无法转为对象");
            resp = errorResp;
            return resp;
        }

        try {
            // getJSONObject throws if either nested object is missing or is not an object, which
            // sends control to the catch.
            JSONObject unify_auth_result = jsonObject.getJSONObject("unify_auth_result");
            JSONObject real_name_info = unify_auth_result.getJSONObject("real_name_info");
            JSONObject unify_user_info = unify_auth_result.getJSONObject("unify_user_info");

            // Each key is read twice, once for the check and once for the value. On Android,
            // getString turns a JSON null into the text "null" and any other value into its text,
            // so a boolean true becomes "true".
            String identCertNo = stringIsNullOrBlank(real_name_info.getString("ident_cert_no"))?null:real_name_info.getString("ident_cert_no");
            String userRealName =stringIsNullOrBlank(real_name_info.getString("user_real_name"))?null:real_name_info.getString("user_real_name");

            String mobile =stringIsNullOrBlank(real_name_info.getString("mobile"))?null: real_name_info.getString("mobile");

            String realManVerified = stringIsNullOrBlank(unify_user_info.getString("real_man_verified"))?null:unify_user_info.getString("real_man_verified");
            String realNameVerified =  stringIsNullOrBlank(unify_user_info.getString("real_name_verified"))?null:unify_user_info.getString("real_name_verified");
            // The unify_uuid key feeds unifyUserId and the uni_user_acc key feeds unifyUserAcc, so
            // the JSON names differ from the field names.
            String unifyUserId = stringIsNullOrBlank(unify_user_info.getString("unify_uuid"))?null: unify_user_info.getString("unify_uuid");
            String unifyUserAcc = stringIsNullOrBlank(unify_user_info.getString("uni_user_acc"))?null: unify_user_info.getString("uni_user_acc");

            GetInfoResp getInfoResp = new GetInfoResp();
            getInfoResp.setUnifyUserId(unifyUserId);
            getInfoResp.setIdentCertNo(identCertNo);
            getInfoResp.setRealManVerified(realManVerified);
            getInfoResp.setRealNameVerified(realNameVerified);
            getInfoResp.setUserRealName(userRealName);
            getInfoResp.setMobile(mobile);
            getInfoResp.setUnifyUserAcc(unifyUserAcc);

            resp = getInfoResp;
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();//自己定义一段错误信息
            errorResp.setError("返回数据格式有误");
            errorResp.setDescription("返回的Json数据内容缺失:" + e.getMessage());
            resp = errorResp;
        }
        return resp;
    }

    // 空串或字面 "null" 都视为无值
    private boolean stringIsNullOrBlank(String val){
        // Only zero length counts as empty, so whitespace-only text such as " " is kept as a
        // value.
        return  (val == null || val.length()==0 || val.equals("null"));
    }
}
