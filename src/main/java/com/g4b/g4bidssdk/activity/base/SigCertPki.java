/*
 * Bridge exposed to a WebView page: requestSigToken takes the page's signing request, adds the
 * user fields given at construction and passes the JSON to WebActivity.mService. If that service
 * is not connected, nothing is sent and the user is prompted instead, depending on whether the
 * companion app is installed. The page's handle is kept in the static staresulthandle1 so that
 * code outside this object can pair the later result with the page's callback.
 */
package com.g4b.g4bidssdk.activity.base;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.g4b.g4bidssdk.activity.WebActivity;
import com.g4b.g4bidssdk.cau.model.BridgeG4BIDSAppParam;
import com.g4b.g4bidssdk.utils.AppInstalled;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页签名的JS接口（ids3rdSDKCore）：把网页的签名请求交给市民证书APP的SignService，
 * 结果由WebActivity回调给网页 ids3rdSDK.requestSigTokenResponse
 */
public class SigCertPki {
    private static final String TAG = "SigCertPki";
    //当前签名请求的网页回调句柄
    public static String staresulthandle1;
    private Context context;
    private WebView webView;
    private String idCardNumber;
    private String userName;
    private String userMobile;
    private String credibleOrgAcc;

    public SigCertPki(Context context, WebView webView, String idCardNumber, String userName, String userMobile, String credibleOrgAcc) {
        this.context = context;
        this.webView = webView;
        this.idCardNumber = idCardNumber;
        this.userName = userName;
        this.userMobile = userMobile;
        this.credibleOrgAcc = credibleOrgAcc;
    }

    /**
     * 网页请求签名
     *
     * @param authzInfo     授权信息
     * @param sigFileInfo   待签名文件信息
     * @param resulthandle1 网页回调句柄，随结果返回
     */
    @JavascriptInterface
    public void requestSigToken(String authzInfo, String sigFileInfo, String resulthandle1) {
        // The static handle is overwritten by every call, before the service check, so it holds
        // the latest request's handle even when that request stops below.
        staresulthandle1 = resulthandle1;
        if (WebActivity.mService == null) {
            //未连接签名服务：提示安装或开启关联启动
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the WebView's thread: bridge calls arrive off the UI thread, so
                    // the prompts are posted there.
                    if (AppInstalled.isAppInstalled(context, "com.g4b.shiminrenzheng")) {
                        AppInstalled.ifBindSuccess(context);
                    } else {
                        AppInstalled.showAppInstalledHint(context);
                    }
                }
            });
            return;
        }
        BridgeG4BIDSAppParam param = new BridgeG4BIDSAppParam();
        param.setAction("requestSigToken");
        param.setAuthzInfo(authzInfo);
        param.setSigFileInfo(sigFileInfo);
        param.setResulthandle1(resulthandle1);
        param.setIdCardNumber(idCardNumber);
        JSONObject json = param.toJsonQuery();
        try {
            // The user fields go into the nested "userInfo" object that toJsonQuery builds; if it
            // is absent, the JSONException is only printed and no request is sent.
            JSONObject userInfo = json.getJSONObject("userInfo");
            userInfo.put("userName", userName);
            userInfo.put("userMobile", userMobile);
            userInfo.put("credibleOrgAcc", credibleOrgAcc);
            Log.d(TAG, json.toString());
            // A RemoteException from a broken service connection is likewise only printed.
            WebActivity.mService.requestSigToken(json.toString());
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
        }
    }
}
