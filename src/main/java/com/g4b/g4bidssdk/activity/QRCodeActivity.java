/*
 * Scans a QR code with the ZXing intent integration once camera permission is granted, then acts
 * on the scanned text. Text containing "targetUrl" opens a web screen, but only if the stored
 * login and verification flags allow it. Any other text must parse as an HTTP URL; it is fetched
 * on a background thread, and the JSON reply is routed by its auth_comp field to login,
 * confirm-login, remote signing or face identification. Meanwhile onCreate binds to a QR service
 * in another installed package, and the signing branch later reads the resulting mService proxy
 * and bound flag. The callback registered with that service displays whatever JSON it reports, and
 * onDestroy releases the binding.
 */
package com.g4b.g4bidssdk.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.g4b.Bridge3appQRInterface;
import com.g4b.ITaskQRCallback;
import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle;
import com.g4b.g4bidssdk.handle.LoginHandle;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.AccessTokenRespHandle;
import com.g4b.g4bidssdk.openam.model.AccessTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.AccessTokenResp;
import com.g4b.g4bidssdk.utils.AppInstalled;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions for the camera permission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 8;
    /**
     * A single static OkHttp client shared by every instance of this activity, so all QR-URL
     * fetches reuse the same connection pool.
     */
    private static OkHttpClient okHttpClient=new OkHttpClient();
    /**
     * Raw response body of the last fetched QR URL, written from the worker thread started in
     * onActivityResult.
     */
    private String QRCodeString;
    /**
     * Created during construction on the main thread, so messages posted here from the worker
     * thread run on the main looper and may show toasts; only what = 1 is handled, and other codes
     * are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is sent both for scanned text that is not a URL and for a failed HTTP call.
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "扫描失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Scanning starts before the service bind is attempted, so the scanner opens whether or
        // not the companion package is installed.
        testPhone();
        appInstalled = AppInstalled.isAppInstalled(this,"com.g4b.shiminrenzheng");
        if (appInstalled) {
            Bundle bundle=new Bundle();
            Intent intent=new Intent("com.g4b.shiminrenzheng.server.QRService");
            intent.setPackage("com.g4b.shiminrenzheng");
            intent.putExtras(bundle);
            // bindService returns true only when the bind request was accepted; the usable proxy
            // arrives later in onServiceConnected.
            bound=getApplicationContext().bindService(intent,mServiceConnnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "b:" + bound);
        } else {
            // No bind is attempted here, so bound stays false and the signing branch later shows
            // the bind hint instead of calling mService.
            AppInstalled.showAppInstalledHint(this);
        }
    }

    /**
     * Set once in onCreate from the bindService result, then read by the signing branch and by
     * onDestroy.
     */
    private boolean bound;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // A grant starts the scanner; a denial or a cancelled request (empty grantResults)
            // shows a toast and no scan happens.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    testCamera();

                } else {

                    Toast.makeText(mContext,"Permission Denied",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Asks for the camera permission only if it is missing, in which case the scan resumes from
     * onRequestPermissionsResult; otherwise it scans at once.
     */
    private void testPhone() {
        //getPermission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }else {
            testCamera();
        }
    }

    private void testCamera() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Restricts the scan intent to this app's own package, so a scanner activity inside the
        // app handles it rather than an external scanner app.
        integrator.setSingleTargetApplication(getPackageName());
        integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes not owned by the integrator, so
        // unrelated results fall through; a cancelled scan yields null contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                // Checked before URL parsing: any text containing "targetUrl", even one that is
                // not a valid URL such as "targetUrl=abc", is passed whole to the web screen and
                // never fetched here.
                if (contents.indexOf("targetUrl")!=-1){
                    Log.d("MainActivity", "包含");
                    toWebActivity(contents);
                }else if (HttpUrl.parse(contents) == null) {
                    mHandler.sendEmptyMessage(1);
                }else {
                    final Request request = new Request.Builder().url(contents).build();
                    // The blocking execute call cannot run on the main thread, so it runs on a new
                    // thread; parserQRCodeString is therefore also called from that worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Response response = okHttpClient.newCall(request).execute();
                                QRCodeString = response.body().string();
                                Log.d("QRCodeActivity", QRCodeString);
                                parserQRCodeString(QRCodeString);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Acts only when the JSON has status "1". auth_id is the text passed on for signing, login
     * confirmation or face identification, and auth_comp picks the branch; the three checks are
     * independent, but one value can match at most one of them. A null input does nothing, and a
     * missing key or invalid JSON ends in the catch below.
     */
    private void parserQRCodeString(String qrCodeString) {
        try {
            if (qrCodeString != null) {

                JSONObject jsonObject = new JSONObject(qrCodeString);
                String status = jsonObject.getString("status");

                if (status.equals("1")){
                    String auth_comp=jsonObject.getString("auth_comp");
                    final String signText =jsonObject.getString("auth_id");
                    Log.d("MainActivity", "签名原文:"+signText);
                    byte[] bytes = signText.getBytes();
                    if (auth_comp.equals("ac_accesstoken")){
                        // An empty stored access token means not logged in. A successful login
                        // only finishes this activity; the scanned auth_id is not carried into the
                        // login.
                        if (OpenamStorage.readAccssToken().equals("")){
                            //登录
                            G4BIDSCore.login(QRCodeActivity.this, new LoginHandle() {
                                @Override
                                public void Error(com.g4b.g4bidssdk.model.Error error) {
                                    Toast.makeText(QRCodeActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void Success(String uid) {
                                    Toast.makeText(QRCodeActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                        }else {
                            // With a token present, confirmation is handed to ConfirmLoginActivity
                            // with the label and auth_id as signText.
                            Intent intent=new Intent(mContext,ConfirmLoginActivity.class);
                            intent.putExtra("label","ac_accesstoken");
                            intent.putExtra("signText",signText);
                            startActivity(intent);
                        }
                    }
                    if (auth_comp.equals("ac_mobilecert")){
                        // Posted to the UI thread because this method runs on the fetch worker
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, signText);
                                try {
                                    Log.d(TAG, "mService:" + mService);
                                    Log.d(TAG, signText);
                                    if (!bound) {
                                        AppInstalled.ifBindSuccess(mContext);
                                    } else {
                                        // No result is read here; the only channel back from the
                                        // service in this class is mCallback, registered in
                                        // onServiceConnected.
                                        mService.SignData(signText);
                                    }

                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    if (auth_comp.equals("ac_facedect")){
                        // Raw substring test on the whole JSON text, not a key check. Without
                        // unifyUserAcc, a logged-in user goes straight to face identification in
                        // "ac_facedect" mode; otherwise a login is started, and no face call
                        // follows it.
                        if (qrCodeString.indexOf("unifyUserAcc")==-1){
                            if (OpenamStorage.readAccssToken().equals("")){
                                //登录
                                G4BIDSCore.login(QRCodeActivity.this, new LoginHandle() {
                                    @Override
                                    public void Error(com.g4b.g4bidssdk.model.Error error) {
                                        Toast.makeText(QRCodeActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void Success(String uid) {
                                        Toast.makeText(QRCodeActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }else {
                                Log.d("QRCodeActivity", "ac_facedect");
                                G4BIDSCore.face(new FaceIdentityHandle() {
                                    @Override
                                    public void Success(FaceIdentityResp faceIdentityResp) {

                                    }

                                    @Override
                                    public void Error(ErrorResp errorResp) {

                                    }
                                },"ac_facedect",signText);
                            }
                        }else {
                            try {
                                // Re-parses the same JSON to read the key; if "unifyUserAcc"
                                // appeared only inside some value, getString throws and the catch
                                // below swallows it.
                                final String unifyUserAcc = new JSONObject(qrCodeString).getString("unifyUserAcc");
                                // When the scanned account equals the stored mobile, face
                                // identification runs at once in "QRCode" mode.
                                if (unifyUserAcc.equals(OpenamStorage.readMobile())){
                                    Log.d("QRCodeActivity", "QRCode");
                                    G4BIDSCore.face(new FaceIdentityHandle() {
                                        @Override
                                        public void Success(FaceIdentityResp faceIdentityResp) {

                                        }

                                        @Override
                                        public void Error(ErrorResp errorResp) {

                                        }
                                    },"QRCode",signText);

                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //判断是否已保存手机号
                                            if (OpenamStorage.readMobile()==null){

                                                // Milliseconds since the epoch, sent as a decimal
                                                // string in the timestamp field.
                                                long timestap = new Date().getTime();
                                                final AccessTokenRequestParam accessTokenRequestParam = new AccessTokenRequestParam();
                                                accessTokenRequestParam.setRealm("/gdgstyrz/mobile");
                                                accessTokenRequestParam.setUsername(unifyUserAcc);
                                                accessTokenRequestParam.setPassword(signText);
                                                accessTokenRequestParam.setTimestamp(String.valueOf(timestap));
                                                accessTokenRequestParam.setScope("sn");
                                                accessTokenRequestParam.setAuthCompExpr("ac_qrcodewithticket");
                                                accessTokenRequestParam.setGrantType("password");
                                                accessTokenRequestParam.toHeads();
                                                OpenamAPI.getInstance().accessToken(QRCodeActivity.this, accessTokenRequestParam, new AccessTokenRespHandle() {
                                                    @Override
                                                    public void onSucc(AccessTokenResp accessTokenResp) {
                                                        Log.d(TAG, "登录成功");
                                                        //保存accessToken
                                                        OpenamStorage.saveAccessToken(accessTokenResp.getAccessToken());
                                                        OpenamStorage.saveRefreshToken(accessTokenResp.getRefreshToken());

                                                        //调用人脸
                                                        G4BIDSCore.face(new FaceIdentityHandle() {
                                                            @Override
                                                            public void Success(FaceIdentityResp faceIdentityResp) {

                                                            }

                                                            @Override
                                                            public void Error(ErrorResp errorResp) {

                                                            }
                                                        },"QRCode",signText);
                                                    }

                                                    @Override
                                                    public void onError(com.g4b.g4bidssdk.openam.model.ErrorResp errorResp) {
                                                        // On failure the error is only logged: no toast is
                                                        // shown and face identification does not run.
                                                        Log.d(TAG, "登录失败");
                                                    }
                                                });
                                            }else {
                                                if (OpenamStorage.readMobile().equals(unifyUserAcc)){//判断用户账号是否为同一个账号
                                                    G4BIDSCore.face(new FaceIdentityHandle() {
                                                        @Override
                                                        public void Success(FaceIdentityResp faceIdentityResp) {

                                                        }

                                                        @Override
                                                        public void Error(ErrorResp errorResp) {

                                                        }
                                                    },"QRCode",signText);
                                                }else {
                                                    // Reached when a mobile is stored but differs from
                                                    // the account named in the QR reply.
                                                    Log.d("QRCodeActivity", "请使用对应的账户扫描该二维码");
                                                    Toast.makeText(mContext,"请使用对应的账户扫描该二维码",Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }else {
                    // Any status other than "1" ends here, and errMsg must be present or getString
                    // throws into the catch below.
                    String errMsg = jsonObject.getString("errMsg");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            int targetUrl = qrCodeString.indexOf("targetUrl");
        }
    }

    /**
     * 扫描链接，跳转到WebActivity
     *
     * @param url 二维码要访问的地址
     */
    private void toWebActivity(String url) {
        // Three gates in order: access token, real-name flag "1", real-person flag "1". The first
        // one that fails shows its own toast, and all three reads must return non-null strings
        // because equals is called on them.
        if (!OpenamStorage.readAccssToken().equals("")) {
            if (OpenamStorage.readRealNameVerified().equals("1")) {
                if (OpenamStorage.readRealManVerified().equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("QRCodeUrl", url);
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "请先进行实人认证!", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "请先进行实名认证!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "您还没有登录!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Callbacks arrive on the main thread. On connect, the binder is wrapped as a proxy and
     * mCallback is registered so the service can report back; on disconnect the proxy is cleared
     * while bound keeps its value.
     */
    private ServiceConnection mServiceConnnection=new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService=Bridge3appQRInterface.Stub.asInterface(iBinder);
            Log.d(TAG, "mService:" + mService);
            try {
                // If registration throws, the proxy stays set and the toast still appears, so
                // signing can proceed without a callback.
                mService.registerQRCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Toast.makeText(QRCodeActivity.this,"服务器连接上了",Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService=null;

        }

        @Override
        public void onBindingDied(ComponentName name) {

        }
    };

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    public Bridge3appQRInterface mService;
    /**
     * Invoked by the remote service on a binder thread, so the toast is posted with runOnUiThread;
     * the log line runs immediately on the binder thread and may appear before the toast.
     */
    private ITaskQRCallback mCallback=new ITaskQRCallback.Stub() {
        @Override
        public void actionQRPerformed(final String Json) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QRCodeActivity.this,Json,Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("QRCodeActivity","回调数据------------"+Json);
        }

    };
    private final static String TAG="QRCodeActivity";
    private boolean appInstalled;

    @Override
    protected void onDestroy() {
        // Unbinds only when bindService accepted the request, since unbinding a connection that
        // was never bound throws IllegalArgumentException.
        if (bound) {
            getApplicationContext().unbindService(mServiceConnnection);
        }
        super.onDestroy();
    }

}
