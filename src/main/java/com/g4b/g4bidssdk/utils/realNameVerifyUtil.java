/*
 * Runs a two-step real-name check against the CAU service. After a local ID-number check, it asks
 * for a verification channel, then submits the name and ID number to that channel's source.
 * Results go to the RealNameVerifyUtilHandle passed to realNameVerify. That handle is stored with
 * the context in fields that the async callbacks read, so starting a second check on the same
 * instance redirects the first check's callbacks.
 */
package com.g4b.g4bidssdk.utils;

import android.content.Context;
import android.util.Log;

import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.OcrAuthIdentityRespHandle;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.handle.RealNameVerifyUtilHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;
import com.g4b.g4bidssdk.cau.model.OcrtAuthIdentityReuqestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelRequestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelResp;
import com.g4b.g4bidssdk.utility.InitUtility;

public class realNameVerifyUtil {


    private String TAG = "realNameVerifyUtil";
    CauAPI cauAPI;
    private Context mContext;
    private RealNameVerifyUtilHandle realNameVerifyUtilHandle;
    private String testterminalId, testterminalKey;

    /**
     * The terminal id and key are copied from InitUtility at construction, so later changes there
     * are not seen by this instance.
     */
    public realNameVerifyUtil() {
        cauAPI = CauAPI.getInstant();
        testterminalId = InitUtility.testterminalId;
        testterminalKey =InitUtility.testterminalKey;
    }

    /**
     * Invalid ID numbers are rejected before any network call, and the handle receives an error
     * message instead.
     */
    public void realNameVerify(Context context, String name,String idcNum, RealNameVerifyUtilHandle realNameVerifyUtilHandle) {
        mContext = context;
        this.realNameVerifyUtilHandle = realNameVerifyUtilHandle;
        Log.d("realNameVerifyUtil","realNameVerify");
        Log.d("realNameVerifyUtil","realNameVerify: checking the ID number");
        boolean validatedAllIdcard = IdcardVerifyUtil.isValidatedAllIdcard(idcNum);
        if(validatedAllIdcard){
            getRealNameChannel(name,idcNum);
        }else{
            // The local check runs synchronously, so this error reaches the handle before
            // realNameVerify returns.
            realNameVerifyUtilHandle.Error("请输入正确的身份证号码!");
        }

    }



    /**
     * On success, the channel's returned source becomes the source of the identity request. On
     * failure, the server's message goes to the handle unchanged.
     */
    private void getRealNameChannel(final String name,final String idcNum) {
        RealManChannelRequestParam realManChannelRequestParam = new RealManChannelRequestParam();
        realManChannelRequestParam.setTerminalId(testterminalId);
        realManChannelRequestParam.setTerminalKey(testterminalKey);
        realManChannelRequestParam.setSourceGroup("EXTER_REAL_NAME");
        CauAPI.getInstant().getRealManChannel(mContext, realManChannelRequestParam, new RealManChannelRespHandle() {
            @Override
            public void onSuccess(RealManChannelResp realManChannelResp) {
                String source = realManChannelResp.getSource();
                reuqestAuthIdentity(name,idcNum,source);
            }

            @Override
            public void onError(ErrorResp errorResp) {
                String msg = errorResp.getMsg();
                realNameVerifyUtilHandle.Error(msg);
            }
        });
    }

    private void reuqestAuthIdentity(final String name,final String idcNum,String source) {
        OcrtAuthIdentityReuqestParam ocrtAuthIdentityReuqestParam = new OcrtAuthIdentityReuqestParam();
        ocrtAuthIdentityReuqestParam.setTerminalId(testterminalId);
        ocrtAuthIdentityReuqestParam.setTerminalKey(testterminalKey);
        ocrtAuthIdentityReuqestParam.setSource(source);
        ocrtAuthIdentityReuqestParam.setFullName(name);
        ocrtAuthIdentityReuqestParam.setIdentityNum(idcNum);
        Log.i("", "reuqestAuthIdentity: " + ocrtAuthIdentityReuqestParam.toString());
        // Success reports a fixed message whatever the response contains. Errors prefix the server
        // message with a fixed label and log the result code.
        cauAPI.ocrReuqestAuthIdentity(mContext, ocrtAuthIdentityReuqestParam, new OcrAuthIdentityRespHandle() {
            @Override
            public void onSuccess(OcrAuthIdentityResp ocrAuthIdentityResp) {
                Log.i(TAG, "onSuccess: " + ocrAuthIdentityResp.getMsg());
                realNameVerifyUtilHandle.Success("实名认证成功！");
            }

            @Override
            public void onError(ErrorResp errorResp) {
                realNameVerifyUtilHandle.Error("实名认证"+errorResp.getMsg());
                Log.i(TAG, "onError: " + errorResp.getMsg()+"  "+errorResp.getResultCode());
            }
        });
    }
}
