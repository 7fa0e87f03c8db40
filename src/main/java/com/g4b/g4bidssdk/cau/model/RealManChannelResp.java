/*
 * Parses a reply whose resultCode and source are JSON numbers into either a RealManChannelResp or
 * an ErrorResp, returning a new object rather than filling the receiver. A resultCode of 1 yields
 * a RealManChannelResp holding the code and source as decimal strings plus the message; any other
 * integer code yields an ErrorResp with the server's code and message; unparsable or mistyped JSON
 * yields a format-error ErrorResp, and every ErrorResp here has error_msg "0".
 */
package com.g4b.g4bidssdk.cau.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RealManChannelResp implements BaseResp {

    public String resultCode;
    public String msg;
    public String source;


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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }



    @Override
    public BaseResp fromJson(String json) {
        // Logs the raw reply at debug level before parsing, so it appears even when parsing fails.
        Log.d("RealManChannelResp",json);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回的Json格式解析失败，无法转为对象");
            errorResp.setError_msg("0");
            return errorResp;
        }

        // Both values are cast to Integer, so a string "1" raises ClassCastException, which ends in
        // the error below. source is read before the result check, so a failure reply without source
        // ends up as the content-missing error instead of carrying the server's resultCode and
        // msg.
        try {

            // resultCode and source arrive as numbers
            int resultNumber = (Integer) jsonObject.get("resultCode");
            String result = String.valueOf(resultNumber);
            String msgstr = (String) jsonObject.get("msg");
            // Android's org.json parses a whole number within int range as Integer, so source 2
            // passes the cast and becomes "2", while 2.0 arrives as a Double and fails it.
            int sourceNumber = (Integer) jsonObject.get("source");
            String source = String.valueOf(sourceNumber);

            // Example: {"resultCode":0,"msg":"denied","source":1} gives an ErrorResp with
            // resultCode "0" and msg "denied".
            if (!result.equals("1")) {
                ErrorResp errorResp = new ErrorResp();
                errorResp.setResultCode(result);
                errorResp.setMsg(msgstr);
                errorResp.setError_msg("0");
                return errorResp;
            }else {
                RealManChannelResp channelResp = new RealManChannelResp();
                channelResp.setResultCode(result);
                channelResp.setMsg(msgstr);
                channelResp.setSource(source);
                return channelResp;
            }

        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            ErrorResp errorResp = new ErrorResp();
            errorResp.setResultCode("返回数据格式有误");
            errorResp.setMsg("返回的Json数据内容缺失:"+e.getMessage());
            errorResp.setError_msg("0");
            return errorResp;
        }

    }

}
