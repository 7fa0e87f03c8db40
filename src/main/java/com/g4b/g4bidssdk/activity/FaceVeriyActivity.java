/*
 * Runs a real-person face verification for an SDK caller and reports the outcome to the handler
 * that G4BIDSCore holds under the "requestCode" extra. After storage, camera and phone-state
 * permissions are granted in turn, a CAU call picks the channel. Source "2" fetches a cert token
 * and opens the external auth EntryActivity, whose result returns through MyReceiver. Source "1"
 * fetches a liveness license and opens LivenessActivity, whose best image and delta are posted for
 * identity comparison. The "requestCodes" extra selects the handler type and any QR follow-up;
 * static verifiedResult, info and userinfo keep the last outcome text.
 */
package com.g4b.g4bidssdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.zaltalor.sdk.wiiauth.activities.EntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.FaceIdentityRespHandle;
import com.g4b.g4bidssdk.cau.handle.FaceIdentityRespHandle2;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityRequestParam;
import com.g4b.g4bidssdk.cau.model.FaceIdentityRequestParam2;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.cau.model.RealManChannelRequestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelResp;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle2;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.QRCodeFaceLoginRespHandle;
import com.g4b.g4bidssdk.openam.handle.QRCodeWithTicketRespHandle;
import com.g4b.g4bidssdk.openam.model.QRCodeFaceLoginRequestParam;
import com.g4b.g4bidssdk.openam.model.QRCodeFaceLoginResp;
import com.g4b.g4bidssdk.openam.model.QRCodeWithTicketRequestParam;
import com.g4b.g4bidssdk.openam.model.QRCodeWithTicketResp;
import com.g4b.g4bidssdk.server.SendVideoService;
import com.g4b.g4bidssdk.utility.InitUtility;
import com.g4b.g4bidssdk.utils.Base64Util;
import com.google.gson.Gson;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.AvcEncoder;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which provides mContext, the getLayoutId/init hooks and the
 * getInStanceProgress/getDisProgress progress helpers used throughout.
 */
public class FaceVeriyActivity extends BaseActivity{
    /**
     * Request code for the liveness capture; onActivityResult only processes OK results that carry
     * this code.
     */
    private static int PAGE_INTO_LIVENESS = 100;
    /**
     * Set by parserPost: verifiedResult holds the success or failure text, and userinfo and info
     * hold comma-separated subject fields; being static, they stay readable after this activity
     * finishes.
     */
    public static String verifiedResult,info,userinfo;
    private String uuid;
    public static String TAG = "FaceVeriyActivity";
    private MyReceiver myReceiver;
    /**
     * Filled by MyReceiver from the broadcast's "authResultContent" parcelable.
     */
    private AuthResultContent authResultContent;
    /**
     * cardNum and cardName are read from OpenamAPI when the activity is constructed. They are the
     * identity for flows other than "faceSwiping" and the fallback when the intent has no
     * idCardName or idCardNumber.
     */
    String cardNum = OpenamAPI.idcNum();
    /***活体检测调用的参数**/
    private byte[] imageBestData;
    private Bitmap rectBitmap;
    private String delta;
    /**
     * Channel code from getRealManChannel: "2" selects the external auth path and "1" the liveness
     * path; it is also sent as the source of the identity requests.
     */
    private String source;
    /**
     * onRequestPermissionsResult does not branch on these codes; every grant simply reruns the
     * permission chain.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 8;
    private static final int REQUEST_READ_PHONE_STATE = 9;

    String cardName = OpenamAPI.realName();
    public Dialog progressDialog;
    CauAPI cauapi = CauAPI.getInstant();
    private boolean isUserWeijing = false;
    /**
     * Terminal credentials taken from InitUtility and sent with the channel lookup, the token
     * request and both identity requests.
     */
    private String testterminalId = InitUtility.testterminalId;
    private String testterminalKey = InitUtility.testterminalKey;
    /**
     * Read from the intent extras in init: the handler key, the flow selector (compared with
     * equals, so it must be present) and the sign text used by the QR follow-ups.
     */
    String mRequstCode,mReqsignText,mRequstcodes;

    /**
     * Listens for the auth SDK's result broadcast. It must be registered before EntryActivity
     * starts, which is why the source "2" branch calls it ahead of requestCertToken; the receiver
     * unregisters itself after one broadcast.
     */
    private void registerMyReceiver(){
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.zaltalor.sdk.android.WIIAUTH");
        filter.addCategory("com.aisino.GZElect");
        registerReceiver(myReceiver,filter);
    }
    @Override
    protected void init() {
        // getExtras() is dereferenced without a check, so the launching intent must carry a
        // bundle. The progress dialog shown next stays up until a result or error path dismisses
        // it.
        mRequstCode=(String) getIntent().getExtras().get("requestCode");
        mRequstcodes=(String) getIntent().getExtras().get("requestCodes");
        mReqsignText=(String) getIntent().getExtras().get("signText");
        getInStanceProgress(mContext);
        getRealManChannel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face;
    }

    /**
     * Checks one permission per pass: storage, then camera, then phone state. A missing permission
     * is requested and the method returns; a grant calls it again, so the channel lookup runs only
     * once all three are granted. For example, with storage granted and camera missing, camera is
     * requested with code 8, and after it is granted phone state is checked next.
     */
    private void getRealManChannel(){
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
            String permissions[]={"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.MOUNT_UNMOUNT_FILESYSTEMS","android.permission.UPDATE_DEVICE_STATS"};
            // Code 12 has no named constant, but the permission callback treats it like the
            // others.
            ActivityCompat.requestPermissions(this,permissions,12);
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                int permissionCheck = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Phone state is needed because requestCertToken reads the device id through
                    // TelephonyManager.
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
                }else {
                    RealManChannelRequestParam realManChannelRequestParam = new RealManChannelRequestParam();
                    realManChannelRequestParam.setTerminalId(testterminalId);
                    realManChannelRequestParam.setTerminalKey(testterminalKey);
                    realManChannelRequestParam.setSourceGroup("EXTER_REAL_MAN");
                    CauAPI.getInstant().getRealManChannel(FaceVeriyActivity.this, realManChannelRequestParam, new RealManChannelRespHandle() {
                        @Override
                        public void onSuccess(RealManChannelResp realManChannelResp) {
                            // Source values other than "2" and "1" match neither branch.
                            source = realManChannelResp.getSource();
                            if(source.equals("2")){
                                registerMyReceiver();
                                requestCertToken();
                            }else if(source.equals("1")){
                                netWorkWarranty();
                            }
                        }

                        @Override
                        public void onError(ErrorResp errorResp) {
                            // The handler is cast according to the flow: FaceIdentityHandle2 for
                            // "faceSwiping" and FaceIdentityHandle for the others. The same cast
                            // rule is used on every report path.
                            getDisProgress();
                            String msg = errorResp.getMsg();
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                            if (mRequstcodes.equals("faceSwiping")) {
                                ((FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                            } else {
                                ((FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                            }
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * The license fetch runs on a worker thread because takeLicenseFromNetwork does network I/O.
     * The result is judged by checkCachedLicense() > 0, and both outcomes return to the UI thread
     * through runOnUiThread before touching activities or toasts.
     */
    private void netWorkWarranty() {//无感活体授权
        uuid = ConUtil.getUUIDString(FaceVeriyActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(FaceVeriyActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(FaceVeriyActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(new Intent(FaceVeriyActivity.this, LivenessActivity.class), PAGE_INTO_LIVENESS);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FaceVeriyActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Posts the terminal credentials as JSON with a bearer token from OpenamStorage, the device id
     * and hardware type "1" as headers. A success yields cert_token under gaAuthResult, which is
     * wrapped in AuthRequestContent and passed as JSON to EntryActivity. That activity's result
     * arrives through MyReceiver rather than onActivityResult.
     */
    private void requestCertToken() {
        TelephonyManager tm = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("terminalId",testterminalId);
            mJson.put("terminalKey",testterminalKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map map = new HashMap();
        map.put("Authorization", "Bearer " + OpenamStorage.readAccssToken());
        // OkHttp's Headers.of rejects null values, so a missing device id is sent as an empty
        // string.
        map.put("hardWareId", imei == null ? "" : imei);
        map.put("hardWareType","1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                MediaType JSON = MediaType.parse("application/json;charset=utf-8");
                RequestBody fileBody = RequestBody.create(JSON, mJson.toString());
                Request request = new Request.Builder()
                        .url("http://203.0.113.10:80/cau/rest/auth/gettoken")
                        .post(fileBody)
                        .headers(Headers.of(map))
                        .build();
                try {
                    // The blocking execute() is acceptable only because this runs on the worker
                    // thread started below.
                    Response response = client.newCall(request).execute();
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    String resultCode = jsonObject.getString("resultCode");
                    // In this response, resultCode "0" signals failure, and error_msg carries the
                    // reason.
                    if(resultCode.equals("0")) {
                        String  error_msg = jsonObject.getString("error_msg");
                        failed(error_msg);
                    }else {
                        JSONObject gaAuthResult = jsonObject.getJSONObject("gaAuthResult");
                        String certToken = gaAuthResult.getString("cert_token");
                        AuthRequestContent authRequestContent = buildAuthRequestContent(certToken);
                        Bundle bundle = new Bundle();
                        bundle.putString("authRequestContent", new Gson().toJson(authRequestContent));
                        Intent intent = new Intent(FaceVeriyActivity.this, EntryActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed("访问失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed("访问失败");
                }

            }
        }).start();
    }

    /** 认证失败：告知调用方并关闭页面（任意线程可调用） */
    private void failed(final String msg) {
        // parserPost(false, msg) records the failure text and toasts msg; the ErrorResp passed on
        // carries only the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parserPost(false, msg);
                ErrorResp errorResp = new ErrorResp();
                errorResp.setMsg(msg);
                if (mRequstcodes.equals("faceSwiping")) {
                    ((FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                } else {
                    ((FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                }
                finish();
            }
        });
    }

    /**
     * Mode 66 is parsed from its string form. Name and number prefer the intent extras and fall
     * back to the OpenamAPI values, and the ID validity dates are left empty.
     */
    private AuthRequestContent buildAuthRequestContent(String cert_token){
        String idCardName = (String) getIntent().getExtras().get("idCardName");
        String idCardNumber = (String) getIntent().getExtras().get("idCardNumber");
        AuthRequestContent authContent = new AuthRequestContent();
        authContent.setCertToken(cert_token);
        authContent.setMode(Integer.parseInt("66"));
        authContent.setFullName(idCardName != null ? idCardName : cardName);
        authContent.setIdNum(idCardNumber != null ? idCardNumber : cardNum);
        authContent.setIdStartDate("");
        authContent.setIdEndDate("");
        return authContent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"requestCode:"+requestCode);
        Log.d(TAG,"resultCode:"+resultCode);
        if(resultCode != RESULT_OK) {
            Log.d(TAG,"resultCode:"+resultCode);
            getDisProgress();
            finish();
        }else{
            /**
             * 活体认证的回调.PAGE_INTO_LIVENESS =100
             */
            Log.d(TAG,"requestCode:"+requestCode);
            if (requestCode == PAGE_INTO_LIVENESS) {
                String livenessResult ;
                livenessResult = data.getStringExtra("result");
                Log.d("FaceVerifyFragment","chenggong");
                rectBitmap = LivenessActivity.bitmap;
                if(rectBitmap != null){
                    try {
                        JSONObject jsonObjectRest = new JSONObject(livenessResult);
                        int resultcode = jsonObjectRest.getInt("resultcode");
                        if (resultcode == R.string.verify_success) {
                            getInStanceProgress(this);
                            imageBestData = LivenessActivity.imageBestData;
                            delta = LivenessActivity.delta;
                            Log.d("FaceVeriyActivity", "imageBestData:" + imageBestData);
                            // The best frame is Base64-encoded to become the portrait field of the
                            // identity request.
                            String encode = Base64Util.encode(imageBestData);
                            Log.i(TAG, "onActivityResult");
                            // For "faceSwiping", the identity comes from the intent and goes
                            // through the second request type; other flows use the OpenamAPI
                            // identity.
                            if(mRequstcodes.equals("faceSwiping")){
                                String idCardName = (String) getIntent().getExtras().get("idCardName");
                                String idCardNumber = (String) getIntent().getExtras().get("idCardNumber");
                                Log.d(TAG, "idCardName");
                                Log.d(TAG, "idCardNumber");
                                toFaceIdentityandBody2(idCardNumber, idCardName, encode, "66");
                            }else {
                                toFaceIdentityandBody(cardNum, cardName, encode, "66");
                            }
                        } else {
                            // A failed capture hands the raw result string to ResultActivity and
                            // closes this page.
                            String failResult = data.getStringExtra("result");
                            ResultActivity.startActivity(this, failResult);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "请重新拍摄", Toast.LENGTH_SHORT).show();
                        getDisProgress();
                        finish();
                    }
                }
            }
        }

    }

    /**
     * Posts the portrait, identity, terminal credentials, channel source and delta to CAU. Success
     * is decided by the nested GA result code, not by the outer response code.
     */
    public void toFaceIdentityandBody(String id_num, String full_name, String portrait_base64, String cert_mode) {
        FaceIdentityRequestParam faceIdentityRequestParam = new FaceIdentityRequestParam();
        faceIdentityRequestParam.setIdentityNum(id_num);
        faceIdentityRequestParam.setFullName(full_name);
        faceIdentityRequestParam.setPortraitBase64(portrait_base64);
        faceIdentityRequestParam.setTerminalId(testterminalId);
        faceIdentityRequestParam.setTerminalKey(testterminalKey);
        faceIdentityRequestParam.setSource(source);
        faceIdentityRequestParam.setDelta(delta);
        Log.i(TAG, "toFaceIdentityandBody: " + faceIdentityRequestParam.toString());
        cauapi.faceIdentityAndBody(FaceVeriyActivity.this, faceIdentityRequestParam, new FaceIdentityRespHandle() {
            @Override
            public void onSuccess(FaceIdentityResp faceIdentityResp) {
                // On "0", the user is marked verified in storage, the video service is started,
                // the handler gets the response, and the QR follow-up runs if one was requested.
                // Any other nested code only shows a toast. Either way, finish() follows.
                if(faceIdentityResp.getGaAuthResultsBean().getResultCode().equals("0")) {
                    Toast.makeText(FaceVeriyActivity.this, (faceIdentityResp.getMsg()+" "+faceIdentityResp.getResultCode()+" "+faceIdentityResp.getGaAuthResultsBean().getResultCode()), Toast.LENGTH_SHORT);
                    OpenamStorage.saveRealManVerified("1");
                    Intent intent = new Intent(FaceVeriyActivity.this,SendVideoService.class);
                    startService(intent);
                    SendVideoService sendVideoService = new SendVideoService();
                    // The encoder's static file name and path from the capture are stored and also
                    // passed straight to fileBlock with 20480.
                    OpenamStorage.saveH264FileName(AvcEncoder.name);
                    OpenamStorage.saveH264FilePath(AvcEncoder.path);
                    sendVideoService.fileBlock(20480,AvcEncoder.name,AvcEncoder.path);
                    getDisProgress();
                    FaceIdentityHandle faceIdentityHandle =(FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode);
                    faceIdentityHandle.Success(faceIdentityResp);
                    // "ac_facedect" triggers the QR login and "QRCode" triggers the ticket
                    // confirmation; both use the sign text from the intent.
                    if(mRequstcodes.equals("ac_facedect")){
                        qRCodeRequest(mReqsignText);
                    }
                    if(mRequstcodes.equals("QRCode")){
                        Log.d("faceActivity","jinruhdsjnsjxxxxx");
                        acQRCodeWithTicket( mReqsignText);
                    }
                } else {
                    Toast.makeText(FaceVeriyActivity.this,"市民认证失败！",Toast.LENGTH_SHORT).show();
                    getDisProgress();
                }
                finish();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                FaceIdentityHandle faceIdentityHandle=(FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode);
                faceIdentityHandle.Error(errorResp);
                Toast.makeText(FaceVeriyActivity.this, errorResp.getResultCode() + errorResp.getMsg(), Toast.LENGTH_SHORT).show();
                getDisProgress();
                finish();
            }
        });
    }

    /**
     * Same request as toFaceIdentityandBody but with the second param and response types for
     * "faceSwiping". Any onSuccess is treated as a pass without checking a nested code.
     */
    public void toFaceIdentityandBody2(String id_num, String full_name, String portrait_base64, String cert_mode) {
        FaceIdentityRequestParam2 faceIdentityRequestParam = new FaceIdentityRequestParam2();

        faceIdentityRequestParam.setIdentityNum(id_num);
        faceIdentityRequestParam.setFullName(full_name);
        faceIdentityRequestParam.setPortraitBase64(portrait_base64);
        faceIdentityRequestParam.setTerminalId(testterminalId);
        faceIdentityRequestParam.setTerminalKey(testterminalKey);
        faceIdentityRequestParam.setSource(source);
        faceIdentityRequestParam.setDelta(delta);
        Log.i(TAG, "toFaceIdentityandBody: " + faceIdentityRequestParam.toString());
        cauapi.faceIdentityAndBody2(FaceVeriyActivity.this, faceIdentityRequestParam, new FaceIdentityRespHandle2() {
            @Override
            public void onSuccess(FaceIdentityResp2 faceIdentityResp) {
                Toast.makeText(FaceVeriyActivity.this, ("实人认证成功"), Toast.LENGTH_SHORT);
                Intent intent = new Intent(FaceVeriyActivity.this, SendVideoService.class);
                startService(intent);
                SendVideoService sendVideoService = new SendVideoService();
                OpenamStorage.saveH264FileName(AvcEncoder.name);
                OpenamStorage.saveH264FilePath(AvcEncoder.path);
                sendVideoService.fileBlock(20480, AvcEncoder.name, AvcEncoder.path);
                getDisProgress();
                FaceIdentityHandle2 faceIdentityHandle = (FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode);
                faceIdentityHandle.Success(faceIdentityResp);
                finish();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                FaceIdentityHandle2 faceIdentityHandle = (FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode);
                faceIdentityHandle.Error(errorResp);
                Toast.makeText(FaceVeriyActivity.this, errorResp.getResultCode() + errorResp.getMsg(), Toast.LENGTH_SHORT).show();
                getDisProgress();
                finish();
            }
        });
    }

    /**
     * Sends the sign text as auth_id with is_verified "true" to OpenamAPI. toHeads() is called on
     * the param before the request is made, and the outcome is only logged.
     */
    private void acQRCodeWithTicket(String signText) {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("result",true);
            mJson.put("signText",signText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = mJson.toString();
        String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        QRCodeWithTicketRequestParam param = new QRCodeWithTicketRequestParam();
        param.setAuth_id(signText);
        param.setIs_verified("true");
        param.toHeads();
        OpenamAPI.getInstance().acQRCodeWithTicket(mContext, param, new QRCodeWithTicketRespHandle() {
            @Override
            public void onSucc(QRCodeWithTicketResp qrCodeWithTicketResp) {
                Log.d(TAG,"成功");
            }

            @Override
            public void onError(com.g4b.g4bidssdk.openam.model.ErrorResp errorResp) {
                Log.d(TAG,"失败");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler registered under mRequstCode once the page is destroyed.
        G4BIDSCore.removeHandleFormHashMap(mRequstCode);
    }

    /**
     * Handles the auth SDK's broadcast. Return code 10000 is success; in "faceSwiping" it passes
     * an empty FaceIdentityResp2, and in other flows it marks the user verified, passes an empty
     * FaceIdentityResp and runs the QR follow-up. For example, 10000 with "QRCode" leads to
     * saveRealManVerified("1"), Success, acQRCodeWithTicket(mReqsignText) and finish().
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                authResultContent = bundle.getParcelable("authResultContent");
                Log.d("zaltalor","authResultContent: "+authResultContent.getRetCode());
                String portrait;
                if(TextUtils.isEmpty(authResultContent.getPortrait())){
                    portrait = "";
                }else {
                    // Only the first 40 characters of the portrait are kept, and only for the log
                    // line below.
                    portrait = authResultContent.getPortrait().substring(0, 40);
                }
                int ret_code = authResultContent.getRetCode();
                String ret_message = authResultContent.getRetMessage();
                Log.d("MyReceiver","返回码:"+ret_code+"\n"+"返回信息:"+ret_message+"\nportrait:"+portrait);
                if(ret_code == 10000) {
                    parserPost(true,ret_message);
                    FaceIdentityResp2 faceIdentityResp = new FaceIdentityResp2();
                    if (mRequstcodes.equals("faceSwiping")) {
                        ((FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode)).Success(faceIdentityResp);
                    } else {
                        OpenamStorage.saveRealManVerified("1");
                        ((FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode)).Success(new FaceIdentityResp());
                        if (mRequstcodes.equals("ac_facedect")) {
                            qRCodeRequest(mReqsignText);
                        }
                        if (mRequstcodes.equals("QRCode")) {
                            acQRCodeWithTicket(mReqsignText);
                        }
                    }
                    finish();
                }else {
                    // On failure, the message is toasted by parserPost, while the ErrorResp handed
                    // to the caller carries no fields.
                    parserPost(false,ret_message);
                    ErrorResp errorResp = new ErrorResp();
                    if (mRequstcodes.equals("faceSwiping")) {
                        ((FaceIdentityHandle2) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                    } else {
                        ((FaceIdentityHandle) G4BIDSCore.getHandle(mRequstCode)).Error(errorResp);
                    }
                    finish();
                }
            }
            // Runs whether or not the bundle was null, so the receiver handles at most one
            // broadcast.
            context.unregisterReceiver(this);
        }
    }

    /**
     * On success, builds userinfo from cardName and info by appending username, the ID-card label,
     * id_no and issuer=2. For example, cardName "A" and cardNum "123" give info ending in
     * ",username=A,…,id_no=123,issuer=2". Progress dismissal is posted with runOnUiThread so it
     * runs on the UI thread whatever the caller's thread.
     */
    private void parserPost(boolean post,String errorMsg){
        try {
            if (post){
                verifiedResult = "实名认证成功";
                StringBuffer sbf=new StringBuffer();
                sbf.append("C=CN,CN=").append(cardName).append(",");
                sbf.append("EmailAddress=").append("user@mail.example");
                userinfo = sbf.toString().trim();
                Log.d("UploadHelper",userinfo);
                StringBuffer infoBuffer=new StringBuffer();
                infoBuffer.append("username=").append(cardName).append(",");
                infoBuffer.append("id_name=").append("身份证").append(",");
                infoBuffer.append("id_no=").append(cardNum).append(",");
                infoBuffer.append("issuer=").append("2");
                info = userinfo + "," + infoBuffer.toString().trim();
                Log.d("UploadHelper",info);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDisProgress();
                    }
                });
            }else {
                verifiedResult = "实名认证失败";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDisProgress();
                        Toast.makeText(FaceVeriyActivity.this,errorMsg,Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showErrorMsg(String errorMsg) {
        // Both buttons dismiss the dialog and close the page, so the choice only acknowledges the
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(errorMsg);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 开始活动校验
     */
    public void startFaceVideo() {
        // Uses the same request code as the license path, so the result goes through the liveness
        // branch of onActivityResult, but no license fetch precedes it here.
        startActivityForResult(new Intent(this, LivenessActivity.class), PAGE_INTO_LIVENESS);
    }

    private void qRCodeRequest(String signText) {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("result",true);//string true/false成功或失败
            mJson.put("uuid",OpenamStorage.readRefreshToken());//string refresh_token
            mJson.put("signText",signText);//string 二维码中的signtext
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = mJson.toString();
        String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);


        // Only the sign text and the verified flag are placed on the request; the callbacks show a
        // toast for either outcome.
        QRCodeFaceLoginRequestParam param = new QRCodeFaceLoginRequestParam();
        param.setAuth_id(signText);
        param.setIs_verified("true");
        param.toHeads();
        OpenamAPI.getInstance().QRCodeLogin(mContext, param, new QRCodeFaceLoginRespHandle() {
            @Override
            public void onSucc(QRCodeFaceLoginResp openamResponse) {
                Log.d(TAG,"实人登录成功");
                Toast.makeText(FaceVeriyActivity.this,"实人登录成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(com.g4b.g4bidssdk.openam.model.ErrorResp errorResp) {
                Toast.makeText(FaceVeriyActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant reruns the chain to reach the next
        // missing permission, and a denial reports "Permission Denied" through failed, which
        // notifies the handler and finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getRealManChannel();
        } else {
            failed("Permission Denied");
        }
    }
}
