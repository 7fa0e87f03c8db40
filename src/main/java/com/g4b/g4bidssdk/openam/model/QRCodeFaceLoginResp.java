/*
 * Turns a JSON response body into a QRCodeFaceLoginResp holding status and errMsg, or into an
 * ErrorResp when the text is not a JSON object or lacks either key.
 */
package com.g4b.g4bidssdk.openam.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeFaceLoginResp implements BaseResp {

     String status;

     String errMsg; // 提示信息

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
     public BaseResp fromJson(String jString) {
          BaseResp resp = null;
          JSONObject jObj = null;
          try {
               jObj = new JSONObject(jString);
          } catch (JSONException e) {
               e.printStackTrace();
               // Unparseable text ends here with a format-error ErrorResp whose description
               // includes the parser's message.
               resp = new ErrorResp();
               ((ErrorResp) resp).error = "返回数据格式有误";
               ((ErrorResp) resp).description = "返回的Json格式解析失败，无法转为对象:" + e.getMessage();
               return resp;
          }

          try {
               // Both keys are required: getString throws when either is missing, which leads to
               // the content-missing ErrorResp below.
               String status = jObj.getString("status");
               String errMsg = jObj.getString("errMsg");


               QRCodeFaceLoginResp result = new QRCodeFaceLoginResp();
               result.setStatus(status);
               result.setErrMsg(errMsg);
               resp = result;

          } catch (JSONException e) {
               e.printStackTrace();
               resp = new ErrorResp();
               ((ErrorResp) resp).error = "返回数据格式有误";
               ((ErrorResp) resp).description = "返回的Json数据内容缺失:" + e.getMessage();
          }
          return resp;
     }
}
