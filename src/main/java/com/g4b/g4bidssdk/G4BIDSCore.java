/*
 * Gives host apps one static entry point for account, identity and signing flows: most methods
 * start an SDK activity or call a helper, then relay its result to the caller's handler. Activity
 * flows hand off the handler in one of two ways: through a shared map keyed by a fresh request
 * code sent as an Intent extra, which the activity reads back with getHandle, or through a static
 * handle field on the activity. init must run first, since mContext starts activities, shows
 * toasts and makes API calls. Several flows stop with a toast unless OpenamAPI reports a logged-in
 * session.
 */
package com.g4b.g4bidssdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.g4b.g4bidssdk.activity.ChangeMobile;
import com.g4b.g4bidssdk.activity.FaceVeriyActivity;
import com.g4b.g4bidssdk.activity.ForgetPasswordActivity;
import com.g4b.g4bidssdk.activity.IdCardOcrActivity;
import com.g4b.g4bidssdk.activity.LoginActivity;
import com.g4b.g4bidssdk.activity.QRCodeActivity;
import com.g4b.g4bidssdk.activity.RealManActivity;
import com.g4b.g4bidssdk.activity.RegisterActivity;
import com.g4b.g4bidssdk.activity.WebActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.handle.RealNameVerifyUtilHandle;
import com.g4b.g4bidssdk.handle.ChangeMobileHandle;
import com.g4b.g4bidssdk.handle.ChangePasswordHandle;
import com.g4b.g4bidssdk.handle.DataSignHandler;
import com.g4b.g4bidssdk.handle.DataSignResultHandler;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle2;
import com.g4b.g4bidssdk.handle.GetInfoHandle;
import com.g4b.g4bidssdk.handle.IdCardOcrHandle;
import com.g4b.g4bidssdk.handle.LoginHandle;
import com.g4b.g4bidssdk.handle.RealManVerifyHandle;
import com.g4b.g4bidssdk.handle.RealNameVerifyHandle;
import com.g4b.g4bidssdk.handle.RefreshToken;
import com.g4b.g4bidssdk.handle.RegisterHandler;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.GetInfoRespHandle;
import com.g4b.g4bidssdk.openam.handle.RefreshTokenRespHandle;
import com.g4b.g4bidssdk.openam.model.ErrorResp;
import com.g4b.g4bidssdk.openam.model.GetInfoRequestParam;
import com.g4b.g4bidssdk.openam.model.GetInfoResp;
import com.g4b.g4bidssdk.openam.model.RefreshTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.RefreshTokenResp;
import com.g4b.g4bidssdk.utility.DataSignUtilityClass;
import com.g4b.g4bidssdk.utility.InitUtility;
import com.g4b.g4bidssdk.utils.realNameVerifyUtil;

import java.util.HashMap;

public class G4BIDSCore {
    /**
     * Assigned only in init and then used by the flows that start activities without a caller
     * context; it stays null until init runs, so those mContext.startActivity calls throw a
     * NullPointerException before that.
     */
    public static Context mContext;
    /**
     * Shared WebView, set by registerCertEnv or setWebView and read through getWebView.
     */
    public static WebView webView;
    /**
     * Maps request-code strings to caller handlers of different types, hence Object values;
     * entries stay until removeHandleFormHashMap is called with the same code, and getHandle
     * returns null for a code never stored or already removed.
     */
    private static HashMap<String, Object>  handleHashMap = new HashMap<>();
    /**
     * Last request code handed out; 0 means none has been issued yet.
     */
    private static int requestCodeSeed  = 0;

    /*********************************************************************************************
     * Function: System-level services, flags, functions.
     *********************************************************************************************/
    //INIT function, for System use
    public static void init(Context context){
        CauAPI.init(context);
        mContext = context;
    }

    //REQUEST CODE GENERATE FUNCTION, FOR SYSTEM USE
    private static String getRequestCode(){
        // Pre-increments the seed, so the first code is "1" and the next "2"; codes are unique
        // within a process run as long as the int does not wrap past Integer.MAX_VALUE.
        requestCodeSeed ++;
        return "" + requestCodeSeed;
    }

    //GET HANDLE FUNCTION, FOR SYSTEM USE
    /**
     * GET MECHANISMS
     * When a successful or fail handle is needed, Activity uses this function in getHandle to get
     its handle and calls it.
     * **/
    public static Object getHandle(String requestCode){
        return handleHashMap.get(requestCode);
    }

    //REMOVE HANDLE FUNCTION IN HASHMAP
    public static void removeHandleFormHashMap(String requestCode){
        // Callers must pass the exact code they were given; removing a code that is not present
        // does nothing.
        handleHashMap.remove(requestCode);
    }

    /*********************************************************************************************
     * Function: Business-level services, flags, functions.
     * For developer to call directly.
     *********************************************************************************************/
    //New LOGIN PAGE, LOGIN
    public static void login(Context context, final LoginHandle loginHandle)  {
        // Starts LoginActivity from the caller's context, then overwrites the static
        // LoginActivity.handle with a wrapper that forwards Error and Success to loginHandle;
        // because the field is static, a second login call replaces the first caller's handler. No
        // login check or map entry is used here.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        LoginActivity.handle = new LoginHandle() {
            @Override
            public void Error(com.g4b.g4bidssdk.model.Error error) {
                loginHandle.Error(error);
            }
            @Override
            public void Success(String uid) {
                loginHandle.Success(uid);
            }
        };
    }

    //安全证书修改密码
    public static void changePassword(Context context, final ChangePasswordHandle changePasswordHandle){
        // Same guard as changeMobile, ocr, face and realManChannel: with no session the method
        // shows a short toast asking to log in first and returns without starting anything or
        // calling the handler.
        if (! OpenamAPI. logined()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
        // Results from ForgetPasswordActivity reach the caller through its static handle field,
        // the same way login wires LoginActivity.
        ForgetPasswordActivity.handle = new ChangePasswordHandle() {
            @Override
            public void Error(com.g4b.g4bidssdk.model.Error error) {
                changePasswordHandle.Error(error);
            }
            @Override
            public void Success(String msg) {
                changePasswordHandle.Success(msg);
            }
        };
    }

    public static void changeMobile(Context context, final ChangeMobileHandle changeMobileHandle){
        if (! OpenamAPI. logined()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ChangeMobile.class);
        context.startActivity(intent);
        ChangeMobile.handle = new ChangeMobileHandle() {
            @Override
            public void Error(com.g4b.g4bidssdk.model.Error error) {
                changeMobileHandle.Error(error);
            }
            @Override
            public void Success(String msg) {
                changeMobileHandle.Success(msg);
            }
        };
    }

    //出具安全证书----二维码扫码
    public static void toQRCode(Context context){
        // Starts the scanner activity with no handler and no login check, so this class gets no
        // result back from it.
        Intent intent = new Intent(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    //REGIST PAGE--INIT REGIST
    public static void regist(final RegisterHandler registHandle){
        // The handler is stored under the code before the activity starts, so RegisterActivity can
        // look it up from its "requestCode" extra as soon as it runs.
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, registHandle);
        Intent intentregist = new Intent(mContext, RegisterActivity.class);
        // Needed because mContext may be a non-Activity context, from which Android only starts
        // activities in a new task.
        intentregist.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
        intentregist.putExtra("requestCode", requestCode);
        mContext.startActivity(intentregist);
    }

    //证件信息OCR识别
    public static void ocr(IdCardOcrHandle idCardOcrHandle){
        if(! OpenamAPI. logined()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, idCardOcrHandle);
        Intent intentocr = new Intent(mContext, IdCardOcrActivity.class);
        intentocr.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
        intentocr.putExtra("requestCode", requestCode);
        mContext.startActivity(intentocr);
    }



    //人脸识别
    public static void face(FaceIdentityHandle faceIdentityHandle, String requstcodes, String signTexts){
        if(! OpenamAPI.logined()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, faceIdentityHandle);
        Intent intentface = new Intent(mContext, FaceVeriyActivity.class);
        intentface.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
        // Passes requstcodes and signTexts as "requestCodes" and "signText" beside the generated
        // "requestCode"; the two codes are different values under near-identical keys, so the
        // activity must read each by its exact key.
        intentface.putExtra("requestCode", requestCode);
        intentface.putExtra("requestCodes",requstcodes);
        intentface.putExtra("signText",signTexts);
        mContext.startActivity(intentface);
    }


    //刷脸调用外部通道
    public static void realManChannel(RealManChannelRespHandle realManChannelRespHandle){
        if(! OpenamAPI.logined()) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, realManChannelRespHandle);
        Intent intentface = new Intent(mContext, FaceVeriyActivity.class);
    }

    //无账户人脸识别
    public static void faceWithouLogin(FaceIdentityHandle2 faceIdentityHandle, String requstcodes, String signTexts, String idCardName, String idCardNumber){
        // Same hand-off as face but with no login check, and it also sends idCardName and
        // idCardNumber as extras of the same names.
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, faceIdentityHandle);
        Intent intentface = new Intent(mContext, FaceVeriyActivity.class);
        intentface.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
        intentface.putExtra("requestCode", requestCode);
        intentface.putExtra("requestCodes",requstcodes);
        intentface.putExtra("signText",signTexts);
        intentface.putExtra("idCardName",idCardName);
        intentface.putExtra("idCardNumber",idCardNumber);
        mContext.startActivity(intentface);
    }

//刷新令牌
    public static void refreshToken(RefreshToken refreshToken){
        RefreshTokenRequestParam param = new RefreshTokenRequestParam();
        // Sends the stored refresh token; on success the new access and refresh tokens are both
        // saved before refreshToken.Success runs, so code reacting to success already reads the
        // new tokens from OpenamStorage. On error nothing is saved and the ErrorResp is passed
        // through unchanged.
        param.setRefresh_token(OpenamStorage.readRefreshToken());
        OpenamAPI.getInstance().refreshToken(mContext, param, new RefreshTokenRespHandle() {

            @Override
            public void onSucc(RefreshTokenResp refreshTokenResp) {
                OpenamStorage.saveAccessToken(refreshTokenResp.getAccessToken());
                OpenamStorage.saveRefreshToken(refreshTokenResp.getRefreshToken());
                refreshToken.Success("refresh成功");
            }

            @Override
            public void onError(ErrorResp errorResp) {
                refreshToken.Error(errorResp);
            }
        });
    }
//获取用户信息
    public static void getInfo(Context context, final GetInfoHandle getInfoHandle){
        GetInfoRequestParam param = new GetInfoRequestParam();
        // Uses mContext rather than the context argument, and reports only a fixed success text;
        // getInfoResp itself is not handed to the caller.
        OpenamAPI.getInstance().getInfo(mContext, param, new GetInfoRespHandle() {

            @Override
            public void onSucc(GetInfoResp getInfoResp) {
                Log.d("MainActivity", "获取用户信息成功");
                getInfoHandle.Success("获取用户信息成功");

            }

            @Override
            public void onError(ErrorResp errorResp) {
                Log.d("MainActivity", "获取用户信息失败");
                getInfoHandle.Error(errorResp);
            }
        });
    }

    //返回app
    public static void heaveApp(){

        // Starts WebActivity with the extra "QRCodeUrl" set to "1" and the new-task flag, since
        // mContext may not be an Activity.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("QRCodeUrl", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext. startActivity(intent);
    }


    //环境注册
    public static void registerCertEnv(Context context, WebView webView,String idCardNumber, String userName, String userMobile, String credibleOrgAcc){
        // Stores the WebView in the static field before constructing WebActivity directly with the
        // user details, so getWebView returns it afterwards.
        G4BIDSCore. webView = webView ;//设置webview参数
        new WebActivity(context, webView, idCardNumber, userName,userMobile, credibleOrgAcc);
    }
    //设置WEBVIEW参数
    public static WebView getWebView() {
        return webView;
    }

    public static void setWebView(WebView webView){
        G4BIDSCore.webView = webView ;
    }
//签名入参
    public static void dataSign(Context context, byte[] signData, String encAlgo, String hashAlogo, final DataSignHandler dataSignHandler){

        webView = webView ;
        // The result of DataSignUtilityClass arrives through DataSignResultHandler and is
        // forwarded string for string to dataSignHandler; no login check or request code is
        // involved.
        new DataSignUtilityClass(context, signData, encAlgo, hashAlogo, new DataSignResultHandler() {
            @Override
            public void onError(String error) {
                dataSignHandler.onError(error);
            }

            @Override
            public void onSuccess(String success) {

                dataSignHandler.onSuccess(success);
            }
        });

    }

    public static void G4BUntify_realNameVerify(final Context context , final String name , final String idcNum , final RealNameVerifyHandle realNameVerifyHandle){
        // Delegates to realNameVerifyUtil and passes its Error and Success messages straight to
        // the caller's handler.
        realNameVerifyUtil verifyUtil = new realNameVerifyUtil();
        verifyUtil.realNameVerify(context, name, idcNum, new RealNameVerifyUtilHandle() {
            @Override
            public void Error(String msg) {
                realNameVerifyHandle.Error(msg);
            }

            @Override
            public void Success(String msg) {
                realNameVerifyHandle.Success(msg);
            }
        });
    }

    public static void G4BUntify_realManVerify(String name, String idcNum, RealManVerifyHandle realManVerifyHandle){
        // Same request-code hand-off as face, but to RealManActivity and with no login check; name
        // and idcNum travel as "idCardName" and "idCardNumber".
        String requestCode  = getRequestCode();
        handleHashMap.put(requestCode, realManVerifyHandle);
        Intent intentface = new Intent(mContext, RealManActivity.class);
        intentface.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK) ;
        intentface.putExtra("requestCode", requestCode);
        intentface.putExtra("idCardName",name);
        intentface.putExtra("idCardNumber",idcNum);
        mContext.startActivity(intentface);
    }

    public static void G4BPKI_init(Context context, String testterminalId, String testterminalKey){
        InitUtility initUtility = new InitUtility(testterminalId,testterminalKey);
    }

    public static void G4BPKI_signData(Context context, byte[] signData, String encAlgo, String hashAlgo, final DataSignHandler dataSignHandler,String name, String idcNum, String realManSignature, String timestamp){
        // Like dataSign, but builds DataSignUtilityClass with name, idcNum, realManSignature and
        // timestamp placed ahead of the data and algorithm arguments; results are forwarded the
        // same way.
        new DataSignUtilityClass(context,name,idcNum,realManSignature,timestamp, signData, encAlgo, hashAlgo, new DataSignResultHandler() {
            @Override
            public void onError(String error) {
                dataSignHandler.onError(error);
            }

            @Override
            public void onSuccess(String success) {
                dataSignHandler.onSuccess(success);
            }
        });
    }
}
