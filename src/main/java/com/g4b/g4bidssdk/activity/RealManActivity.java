/*
 * Runs a real-person identity check on behalf of a caller whose RealManVerifyHandle is registered
 * in G4BIDSCore under the "requestCode" intent extra. The activity first obtains storage, camera
 * and phone-state permissions one group at a time, then asks the server which channel to use.
 * Channel "2" fetches a cert token and hands off to an external EntryActivity, whose result comes
 * back by broadcast to MyReceiver. Channel "1" obtains a liveness licence, runs LivenessActivity,
 * and uploads the best face image and delta for comparison. Each path that completes ends by
 * calling Success or Error on that handle and finishing; the fields source and delta carry data
 * from the earlier steps into the comparison request.
 */
package com.g4b.g4bidssdk.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import android.util.Log;

import cn.zaltalor.sdk.wiiauth.activities.EntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.FaceIdentityRespHandle2;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityRequestParam2;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.cau.model.RealManChannelRequestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelResp;
import com.g4b.g4bidssdk.handle.RealManVerifyHandle;
import com.g4b.g4bidssdk.openam.OpenamStorage;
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RealManActivity extends BaseActivity {
    /**
     * Used as the request code for the camera permission request in getRealManChannel.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 8;
    /**
     * Request code for the phone-state permission request, the last step of the permission chain.
     */
    private static final int REQUEST_READ_PHONE_STATE = 9;
    public static String TAG = "RealManActivity";
    /**
     * Shared API instance that toFaceIdentityandBody2 uses for the face comparison call.
     */
    CauAPI cauapi = CauAPI.getInstant();
    /**
     * Filled from LivenessActivity.delta only after a successful liveness result and sent with the
     * comparison request.
     */
    private String delta;
    private byte[] imageBestData;
    public static String verifiedResult;
    private String uuid;
    /**
     * Key for looking up the caller's handle; set in init, and every Success and Error call reads
     * it, so it must be set before any callback runs.
     */
    String mRequstCode;
    private Bitmap rectBitmap;
    /**
     * Channel value returned by the server: "1" selects the liveness path and "2" the external
     * path, and it is also forwarded as the source of the comparison request.
     */
    private String source;
    /**
     * Request code 100 lets onActivityResult recognise the result of LivenessActivity.
     */
    private static int PAGE_INTO_LIVENESS = 100;
    /**
     * Terminal credentials copied from InitUtility when the activity is created and sent with the
     * channel, token and comparison requests.
     */
    private String testterminalId = InitUtility.testterminalId;
    private String testterminalKey = InitUtility.testterminalKey;
    public static String info;
    public static String userinfo;
    private AuthResultContent authResultContent;
    private MyReceiver myReceiver;

    /**
     * Registers a fresh receiver for the external result broadcast, matching both the action and
     * the category. It is called only on channel "2", and before the token request starts, so the
     * broadcast cannot arrive before the receiver exists.
     */
    private void registerMyReceiver() {
        myReceiver = new MyReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.zaltalor.sdk.android.WIIAUTH");
        filter.addCategory("com.aisino.GZElect");
        registerReceiver(myReceiver, filter);
    }

    /**
     * Inner class so that it can store authResultContent and reach mRequstCode and finish of the
     * enclosing activity.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The external flow's result is read from the "authResultContent" parcelable
                // extra.
                authResultContent = bundle.getParcelable("authResultContent");

                String portrait = "";

                // The portrait is cut down for the log line only; an empty or null portrait is
                // logged as an empty string.
                if (TextUtils.isEmpty(authResultContent.getPortrait())) {
                    portrait = "";
                } else {
                    portrait = authResultContent.getPortrait().substring(0, 40);
                }
                int ret_code = authResultContent.getRetCode();
                String ret_message = authResultContent.getRetMessage();
                Log.d("MyReceiver", "返回码:" + ret_code + "\n返回信息:" + ret_message + "\nportrait:" + portrait);
                // Only return code 10000 counts as success; every other code is reported to the
                // handle as Error("失败").
                if(ret_code == 10000){
                    FaceIdentityResp2 faceIdentityResp2 = new FaceIdentityResp2();
                    ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Success("成功");
                    finish();
                }
                else {
                    ErrorResp errorResp = new ErrorResp();
                    ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Error("失败");
                    finish();
                }
            }
            // The receiver unregisters itself after the first broadcast it gets, so later
            // broadcasts are not handled by this instance.
            context.unregisterReceiver(this);
        }
    }

    @Override
    protected void init() {
        // Reads the caller's key before anything else, because every result path depends on it;
        // the launch intent must carry extras.
        mRequstCode = (String) getIntent().getExtras().get("requestCode");
        getInStanceProgress(mContext);
        // Starts the permission chain, which leads to the channel request once every check passes.
        getRealManChannel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face;
    }

    //获取远程认证通道
    private void getRealManChannel() {
        // Each branch asks for one missing group and returns. onRequestPermissionsResult then
        // calls this method again on a grant, so it is re-entered until all three checks pass. For
        // example, with storage granted but camera missing, CAMERA is requested with code 8; once
        // it is granted, the next pass checks READ_PHONE_STATE.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.UPDATE_DEVICE_STATS
                    },
                    12);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            } else {
                // The channel request carries the terminal credentials and the fixed source group
                // "EXTER_REAL_MAN".
                RealManChannelRequestParam realManChannelRequestParam = new RealManChannelRequestParam();
                realManChannelRequestParam.setTerminalId(testterminalId);
                realManChannelRequestParam.setTerminalKey(testterminalKey);
                realManChannelRequestParam.setSourceGroup("EXTER_REAL_MAN");// 活体

                CauAPI.getInstant().getRealManChannel(this, realManChannelRequestParam, new RealManChannelRespHandle() {
                    @Override
                    public void onSuccess(RealManChannelResp realManChannelResp) {
                        //根据返回的通道选择认证方式
                        source = realManChannelResp.getSource();
                        // Any source other than "1" or "2" starts neither path.
                        if (source.equals("2")) {
                            registerMyReceiver();
                            requestCertToken();
                        } else if (source.equals("1")) {
                            netWorkWarranty();
                        }
                    }
                    @Override
                    public void onError(ErrorResp errorResp) {
                        // On a channel error the progress indicator is hidden and the server's
                        // message is passed straight to the caller.
                        getDisProgress();
                        String msg = errorResp.getMsg();
                        RealManVerifyHandle realManVerifyHandle = (RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode);
                        realManVerifyHandle.Error(msg);
                        finish();

                    }
                });
            }
        }
    }

    //联网获取活体检测授权
    private void netWorkWarranty() {
        // The UUID is computed on the UI thread before the worker starts and is used as the key
        // for the licence request.
        uuid = ConUtil.getUUIDString(RealManActivity.this);
        new Thread(new Runnable() {
            public void run() {
                // Licence work runs on a worker thread, and only the activity launch is posted
                // back through runOnUiThread.
                final Manager manager = new Manager(RealManActivity.this);
                final LivenessLicenseManager licenseManager = new LivenessLicenseManager(RealManActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                // A positive cached-licence value means a licence is present, so LivenessActivity
                // is started with request code 100.
                if (licenseManager.checkCachedLicense() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivityForResult(new Intent(RealManActivity.this,
                                    LivenessActivity.class), PAGE_INTO_LIVENESS);
                        }

                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }

                    });
                }
            }
        }).start();
    }

    /**
     请求CertToken
     */
    private void requestCertToken() {
        final String GET_TOKEN_URL = "http://203.0.113.39:80/cau/rest/auth/gettoken";
        // The device ID is sent as hardWareId, and a null value becomes an empty string. This
        // point is reached only after the chain has granted READ_PHONE_STATE.
        TelephonyManager tm = (TelephonyManager) RealManActivity.this.getApplication().getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        // The JSON body holds the terminal credentials; a JSONException here is only logged, and
        // the request still goes out.
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("terminalId", testterminalId);
            mJson.put("terminalKey", testterminalKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        // Headers carry the stored bearer token, the hardware ID and the fixed hardware type "1".
        map.put("Authorization", "Bearer " + OpenamStorage.readAccssToken());
        map.put("hardWareId", imei == null ? "" : imei);
        map.put("hardWareType", "1");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // OkHttp's execute is synchronous, which is why the request runs inside its own
                // thread.
                OkHttpClient client = new OkHttpClient();
                MediaType JSON = MediaType.parse("application/json;charset=utf-8");
                RequestBody fileBody = RequestBody.create(JSON, mJson.toString());

                RequestBody requestBody = new MultipartBody.Builder()
                        .addFormDataPart("terminalId", testterminalId)
                        .addFormDataPart("terminalKey", testterminalKey)
                        .build();

                Request request = new Request.Builder()
                        .url(GET_TOKEN_URL).post(fileBody)
                        .headers(Headers.of(map))
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // The whole response body is read as a string and then parsed with org.json.
                    String json = response.body().string();
                    Log.d("faceActivity", "请求certToken");
                    JSONObject jsonObject = new JSONObject(json);

                    // A resultCode of "0" is a failure reported with error_msg. Any other value
                    // requires gaAuthResult.cert_token, and a missing key throws a JSONException
                    // that ends in failed("失败").
                    if (jsonObject.getString("resultCode").equals("0")) {
                        String errorMsg = jsonObject.getString("error_msg");
                        failed(errorMsg);
                    } else {
                        JSONObject gaAuthResult = jsonObject.getJSONObject("gaAuthResult");
                        String cert_token = gaAuthResult.getString("cert_token");

                        // The request content is serialised with Gson into the
                        // "authRequestContent" extra for EntryActivity. Its result comes back
                        // through MyReceiver, not onActivityResult.
                        AuthRequestContent authRequestContent = buildAuthRequestContent(cert_token);
                        Bundle b = new Bundle();
                        b.putString("authRequestContent", new Gson().toJson(authRequestContent));

                        Intent intent = new Intent(RealManActivity.this, EntryActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed("失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed("失败");
                }
            }
        }).start();
    }

    /** 认证失败：告知调用方并关闭页面（任意线程可调用） */
    private void failed(final String msg) {
        // Posts to the UI thread so that worker threads can call it. It hides progress, reports
        // the message to the caller's handle and closes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDisProgress();
                ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Error(msg);
                finish();
            }
        });
    }

    /**
     * Builds the external request from the cert token plus the "idCardName" and "idCardNumber"
     * intent extras, with mode 66 and empty ID start and end dates.
     */
    private AuthRequestContent buildAuthRequestContent(String cert_token) {

        //身份证姓名
        String idCardName = (String) getIntent().getExtras().get("idCardName");
        //身份证号码
        String idCardNumber = (String) getIntent().getExtras().get("idCardNumber");

        AuthRequestContent mAuthRequestContent = new AuthRequestContent();
        mAuthRequestContent.setCertToken(cert_token);
        mAuthRequestContent.setMode(Integer.parseInt("66"));
        mAuthRequestContent.setFullName(idCardName);
        mAuthRequestContent.setIdNum(idCardNumber);
        mAuthRequestContent.setIdStartDate("");
        mAuthRequestContent.setIdEndDate("");
        return mAuthRequestContent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode);
        Log.d(TAG, "resultCode:" + resultCode);
        // Any non-OK result, such as a cancelled liveness screen, only hides progress and
        // finishes, without calling the caller's handle.
        if (resultCode == RESULT_OK) {
            Log.d(TAG, "requestCode:" + requestCode);
            if (requestCode == PAGE_INTO_LIVENESS) {
                // The liveness result is a JSON string in the "result" extra that holds an integer
                // "resultcode".
                String livenessResult = data.getStringExtra("result");
                Log.d("FaceVerifyFragment", "chenggong"); // 跳转后日志
                rectBitmap = LivenessActivity.bitmap;
                if (rectBitmap != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(livenessResult);
                        int resultcode = jsonObject.getInt("resultcode");
                        // When resultcode matches, the best image and delta are read from
                        // LivenessActivity's static fields and sent for comparison. Otherwise the
                        // raw result string is shown in ResultActivity and this activity finishes.
                        if (resultcode == R.string.verify_success) {
                            getInStanceProgress(this);
                            //活体检测成功后上传最佳人脸图片和增量参数进行比对
                            imageBestData = LivenessActivity.imageBestData;
                            delta = LivenessActivity.delta;
                            Log.d("FaceVeriyActivity", "imageBestData:" + imageBestData);
                            // The best face image is Base64-encoded for the portrait field of the
                            // comparison request.
                            String base64 = Base64Util.encode(imageBestData);
                            String idCardName = (String) getIntent().getExtras().get("idCardName");
                            String idCardNumber = (String) getIntent().getExtras().get("idCardNumber");
                            Log.d(TAG, "idCardName");
                            Log.d(TAG, "idCardNumber");

                            toFaceIdentityandBody2(idCardNumber, idCardName, base64, "66");
                        } else {
                            String failResult = data.getStringExtra("result");
                            ResultActivity.startActivity(RealManActivity.this, failResult);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Error("请重新拍摄");
                        getDisProgress();
                        finish();
                    }
                }
            }
        } else {
            Log.d(TAG, "resultCode:" + resultCode);
            getDisProgress();
            finish();
        }
    }

    /**
     * Sends ID number, name, Base64 portrait, terminal credentials, the channel's source and the
     * liveness delta for server comparison. On success it starts SendVideoService, stores the
     * encoder's file name and path in OpenamStorage, and calls fileBlock with 20 * 1024 = 20480
     * and that file, before reporting Success. On error the server's message is dropped and the
     * caller receives a generic "失败".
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
        cauapi.faceIdentityAndBody2(this, faceIdentityRequestParam, new FaceIdentityRespHandle2() {
            @Override
            public void onSuccess(FaceIdentityResp2 faceIdentityResp) {
                Intent intentsend = new Intent(RealManActivity.this, SendVideoService.class);
                startService(intentsend);
                SendVideoService sendVideoService = new SendVideoService();

                // The file name and path are saved before fileBlock is called, so both are already
                // stored when it runs.
                OpenamStorage.saveH264FileName(AvcEncoder.name);
                OpenamStorage.saveH264FilePath(AvcEncoder.path);
                sendVideoService.fileBlock(20 * 1024, AvcEncoder.name, AvcEncoder.path);

                // Progress is hidden and success is reported only after the upload service and
                // fileBlock have been started.
                getDisProgress();
                ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Success("成功");
                RealManActivity.this.finish();

            }

            @Override
            public void onError(ErrorResp errorResp) {
                ((RealManVerifyHandle) G4BIDSCore.getHandle(mRequstCode)).Error("失败");
                getDisProgress();
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows a prompt whose confirm and cancel buttons both dismiss the dialog and close the
     * activity.
     */
    public void showErrorMsg(String errorMsg) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        normalDialog.setMessage(errorMsg);
        normalDialog.setTitle("提示");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        normalDialog.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // Only the first result is checked: for the four-permission storage request, a grant of
        // WRITE_EXTERNAL_STORAGE alone re-enters the chain. A denial, or an empty result array,
        // ends the flow through failed("Permission Denied").
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getRealManChannel();
        } else {
            failed("Permission Denied");
        }
    }
}
