/*
 * Collects a person's name and ID-card number, either typed in or read from a scanned card image,
 * and submits them for real-name verification. At start-up a worker thread fetches a license for
 * the card-scan library, and mHandler shows the scan button or a retry button depending on the
 * result. A front-side scan goes through a storage check and then a camera check before the scan
 * screen opens. The returned image is saved, uploaded and parsed, and mHandler copies the name and
 * number into the edit fields. The submit button validates the number, asks CauAPI for a channel
 * source, then sends the identity request and reports the outcome to the IdCardOcrHandle
 * registered under the launching requestCode before finishing.
 */
package com.g4b.g4bidssdk.activity;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.OcrAuthIdentityRespHandle;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;
import com.g4b.g4bidssdk.cau.model.OcrtAuthIdentityReuqestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelRequestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelResp;
import com.g4b.g4bidssdk.entity.ExtendedDataHolder;
import com.g4b.g4bidssdk.handle.IdCardOcrHandle;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.utility.InitUtility;
import com.g4b.g4bidssdk.utils.G4BOCRApi;
import com.g4b.g4bidssdk.utils.IdcardVerifyUtil;
import com.g4b.g4bidssdk.utils.UploadHelper;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenesslib.util.ConUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrActivity extends BaseActivity implements View.OnClickListener {

    private Button btnToFace,btnToMain;
    private EditText editIdCardName,editIdCardNumber;
    private Button btnContrary;
    private Button selectBtn;
    private ImageView idCard_1,idCard_2;
    private LinearLayout ll_imgIdCard;
    private LinearLayout ll_txtZhengfanmian;
    private LinearLayout btnLinear;
    private TextView txtShenfenzhengTop;
    /**
     * Hold the last values parsed from an OCR response. parserJsonString writes them, and handler
     * message 3 reads them. That message is sent only after both getString calls succeed, so
     * neither is null when it runs.
     */
    private String name = null;
    private String idCardNumber = null;
    /**
     * Base64 copies of the scanned front and back images. identBackPicBase64 stays null until a
     * back-side scan returns, and getaccesstoken refuses to run while it is null.
     */
    private String identFrontPicBase64 = null;
    private String identBackPicBase64 = null;
    private String gender;
    /**
     * Picks the start-up path in init. At 1 the license fetch runs and the scan button waits for
     * its result; any other value shows the buttons at once. The front-scan click also checks this
     * value.
     */
    private int isUserFaceId = 1;
    private byte[] portraitImgs;
    boolean isVertical;
    /**
     * Terminal credentials copied from InitUtility when the activity is constructed. Both CAU
     * requests send them.
     */
    private String testterminalId = InitUtility.testterminalId;
    private String testterminalKey = InitUtility.testterminalKey;

    private String source;
    OpenamAPI openamAPI = OpenamAPI.getInstance();
    CauAPI cauAPI = CauAPI.getInstant();

    /**
     * Request code under which the front-side scan result comes back to onActivityResult. The back
     * side uses the literal 99.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    /**
     * Camera-permission request codes. In onRequestPermissionsResult, 6 resumes the front scan and
     * 7 resumes the back scan. The storage request uses the literal 12.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;// 定义一个全局的请求码
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;// 定义一个全局的请求码
    /**
     * Taken from the launching intent's "requestCode" extra. It selects which IdCardOcrHandle in
     * G4BIDSCore receives the final verification result.
     */
    private String requecode;
    private String uuid;

    //网络授权
    private LinearLayout barLinear;
    private ProgressBar WarrantyBar;
    private TextView WarrantyText;
    private Button againWarrantyBtn;
    private Button btnFront;

    /**
     * Carries results from worker and network threads onto the thread that built the activity, the
     * main thread, because views may only be changed there. Codes: 1 license granted; 2 license
     * failed; 3 copy the parsed name and number into the fields; 6 toast the String in obj; 7
     * dismiss progress and parse obj as OCR JSON; 8 dismiss progress and toast obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                barLinear.setVisibility(View.GONE);
                btnFront.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                againWarrantyBtn.setVisibility(View.VISIBLE);
                WarrantyText.setText("联网授权失败，请点击按钮重新授权");
                WarrantyBar.setVisibility(View.GONE);
                btnFront.setVisibility(View.GONE);
            }else if (msg.what == 3){
                editIdCardName.setText(name.toCharArray(),0,name.length());
                editIdCardNumber.setText(idCardNumber.toCharArray(),0,idCardNumber.length());
            }else if (msg.what ==6 ){
                Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
            }else if (msg.what == 7){
                getDisProgress();
                parserJsonString((String)msg.obj);
            }else if (msg.what == 8){
                getDisProgress();
                Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void init() {
        btnFront = findViewById(R.id.btnFront);
        btnToMain = findViewById(R.id.btnToMain);
        btnToMain.setVisibility(View.GONE);
        btnToFace = findViewById(R.id.btnToFace);
        editIdCardName = findViewById(R.id.editIdCardName);
        editIdCardNumber = findViewById(R.id.editIdCardNumber);

        btnFront.setOnClickListener(this);

        barLinear = findViewById(R.id.loading_layout_barLinear);
        WarrantyText = (TextView) findViewById(R.id.loading_layout_WarrantyText);
        WarrantyBar = findViewById(R.id.loading_layout_WarrantyBar);
        againWarrantyBtn = findViewById(R.id.loading_layout_againWarrantyBtn);
        againWarrantyBtn.setOnClickListener(this);
        btnToFace.setOnClickListener(this);
        // Only a non-null extra is stored, so requecode otherwise stays null.
        if (getIntent().getExtras().get("requestCode")!= null){
            requecode = (String) getIntent().getExtras().get("requestCode");
        }
        // On this path only btnFront is revealed, by message 1. btnToFace keeps whatever
        // visibility the layout gives it.
        if (isUserFaceId == 1) {
            netWorkWarranty();
        } else {
            barLinear.setVisibility(View.GONE);
            btnFront.setVisibility(View.VISIBLE);
            btnToFace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idcard_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before init, because every findViewById call in init looks up
        // views in this layout.
        setContentView(getLayoutId());
        init();
    }

    /**
     * Resets the loading bar, text and retry button first, so pressing retry restarts from a clean
     * state. The license calls run on a new thread and report only through mHandler, so no view is
     * changed off the main thread.
     */
    private void netWorkWarranty() {
        barLinear.setVisibility(View.VISIBLE);
        againWarrantyBtn.setVisibility(View.GONE);
        WarrantyText.setText("正在联网授权...");
        WarrantyBar.setVisibility(View.VISIBLE);
        uuid = ConUtil.getUUIDString(IdCardOcrActivity.this);
        new Thread(new Runnable() {
            public void run() {
                Manager manager = new Manager(IdCardOcrActivity.this);
                IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(IdCardOcrActivity.this);
                manager.registerLicenseManager(idCardLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
                // A cached-license count above zero is treated as success and sends message 1.
                // Zero or less sends message 2, which shows the retry button.
                if (idCardLicenseManager.checkCachedLicense() > 0)
                    mHandler.sendEmptyMessage(1);
                else
                    mHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Front-scan chain: storage permission (code 12), then camera permission (code 6), then
        // the scan screen (code 100). If a permission is already granted, that step runs at once;
        // otherwise it resumes from onRequestPermissionsResult.
        if (id == R.id.btnFront) {
            if (isUserFaceId == 1) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                } else {
                    testPhone(0, INTO_IDCARDSCAN_PAGE, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            }
        } else if (id == R.id.btnContrary) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            } else {
                testPhone(1, 99, MY_PERMISSIONS_REQUEST_CALL_PHONE2);
            }
        } else if (id == R.id.loading_layout_againWarrantyBtn) {
            netWorkWarranty();
        } else if (id == R.id.btnToFace) {
            // Both fields must be non-empty. They may have been filled by OCR through message 3,
            // or typed by hand.
            if (!editIdCardName.getText().toString().equals("") && !editIdCardNumber.getText().toString().equals("")) {
                final String fullName = editIdCardName.getText().toString();
                String identityNum = editIdCardNumber.getText().toString();

                // The progress indicator appears before validation, so the invalid branch must
                // dismiss it. On the valid path, the CAU callbacks dismiss it.
                getInStanceProgress(mContext);
                boolean validatedAllIdcard = IdcardVerifyUtil.isValidatedAllIdcard(identityNum);
                if (validatedAllIdcard){
                    getRealNameChannel(fullName,identityNum);
                }else {
                    Toast.makeText(mContext, "请输入正确的身份证号码!", Toast.LENGTH_SHORT).show();
                    getDisProgress();
                }

            } else {
                Toast.makeText(mContext, "请拍摄或输入身份证资料!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 获取实名认证渠道，成功后发起实名认证
     * @param fullName 姓名
     * @param identityNum 身份证号码
     */
    private void getRealNameChannel(final String fullName, final String identityNum) {
        // This is the first of two chained CAU calls. The returned source is stored and passed to
        // reuqestAuthIdentity, so the identity request is sent only after a channel is known. On
        // error the activity finishes without notifying the IdCardOcrHandle.
        RealManChannelRequestParam realManChannelRequestParam = new RealManChannelRequestParam();
        realManChannelRequestParam.setTerminalId(testterminalId);
        realManChannelRequestParam.setTerminalKey(testterminalKey);
        realManChannelRequestParam.setSourceGroup("EXTER_REAL_NAME");
        CauAPI.getInstant().getRealManChannel(this, realManChannelRequestParam,
                new RealManChannelRespHandle() {
                    @Override
                    public void onSuccess(RealManChannelResp realManChannelResp) {
                        source = realManChannelResp.getSource();
                        reuqestAuthIdentity(fullName,identityNum,source);
                    }

                    @Override
                    public void onError(ErrorResp errorResp) {
                        getDisProgress();
                        String msg = errorResp.getMsg();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Static, so every instance shares the token and it survives between calls. getaccesstoken
     * returns whatever this holds once the request ends. After a failed request or parse, that is
     * the earlier value, or null if none was ever stored.
     */
    static String access_token;

    /**
     * Fetches a token with a GET that carries the client id and secret as query parameters. It
     * then blocks the calling thread on a one-count latch until the OkHttp callback finishes. If
     * the back image is missing, it returns "" without sending any request.
     */
    public String getaccesstoken(String client_id, String client_secret, final String name, final String idCardNumber) {

        if (identBackPicBase64 == null) {
            Toast.makeText(mContext, "请拍摄身份证反面", Toast.LENGTH_SHORT).show();
            return "";
        }
        getInStanceProgress(mContext);

        final String url = "https://auth.example:8503/getaccesstoken?client_id="
                + client_id + "&client_secret=" + client_secret;

        // The logged URL leaves out the client_secret part.
        Log.d("faceActivity", "url+" + "https://auth.example:8503/getaccesstoken?client_id=" + client_id);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // Each callback path counts down exactly once: onFailure at its end, and onResponse in its
        // finally block. So await returns once the call ends, even if reading the body throws.
        final CountDownLatch answered = new CountDownLatch(1);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                getDisProgress();
                Log.d("UploadHelper", "访问失败!");

                // OkHttp runs these callbacks on its own worker thread, so toasts are posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IdCardOcrActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
                answered.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseStr = response.body().string();
                        getDisProgress();
                        Log.d("faceActivity", responseStr);
                        try {
                            JSONObject jsObject = new JSONObject(responseStr);
                            // getString throws when the key is missing. In that case access_token
                            // keeps its previous value and only the toast below runs.
                            access_token = jsObject.getString("access_token");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("UploadHelper", "access_token:获取公安部接口的时候Token是可以的");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(IdCardOcrActivity.this, "获取人脸识别的token为空!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                        Log.d("UploadHelper", responseStr);
                    } else {
                        getDisProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IdCardOcrActivity.this, "服务器错误!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } finally {
                    answered.countDown();
                }
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return access_token;
    }


    /**
     * Second CAU call. It sends the terminal credentials, the channel source from the first call,
     * and the name and number. On either outcome, the handle registered under requecode is told
     * first, then progress is dismissed and the activity finishes.
     */
    private void reuqestAuthIdentity(final String fullName, final String identityNum,String authSource) {
        OcrtAuthIdentityReuqestParam ocrtAuthIdentityReuqestParam = new OcrtAuthIdentityReuqestParam();
        ocrtAuthIdentityReuqestParam.setTerminalId(testterminalId);
        ocrtAuthIdentityReuqestParam.setTerminalKey(testterminalKey);
        ocrtAuthIdentityReuqestParam.setSource(authSource);
        ocrtAuthIdentityReuqestParam.setFullName(fullName);
        ocrtAuthIdentityReuqestParam.setIdentityNum(identityNum);


        Log.i(TAG, "reuqestAuthIdentity: "+ocrtAuthIdentityReuqestParam.toString());


        cauAPI.ocrReuqestAuthIdentity(this, ocrtAuthIdentityReuqestParam, new OcrAuthIdentityRespHandle() {
            @Override
            public void onSuccess(OcrAuthIdentityResp ocrAuthIdentityResp) {
                Log.i(TAG, "onSuccess: " + ocrAuthIdentityResp.getMsg());
                IdCardOcrHandle idCardOcrHandle = (IdCardOcrHandle) G4BIDSCore.getHandle(requecode);
                idCardOcrHandle.Success(ocrAuthIdentityResp);
                getDisProgress();
                Toast.makeText(IdCardOcrActivity.this, "实名认证成功！", Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                IdCardOcrHandle idCardOcrHandle = (IdCardOcrHandle) G4BIDSCore.getHandle(requecode);
                idCardOcrHandle.Error(errorResp);
                Toast.makeText(IdCardOcrActivity.this, "实名认证" + errorResp.getMsg(), Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onError: " + errorResp.getMsg() + "  " + errorResp.getResultCode());
                getDisProgress();
                finish();
            }
        });
    }

    /**
     * Handles three sources: 99 for the back image, 100 for the front image, and 15 with result 16
     * for an image left in ExtendedDataHolder. The 99 and 100 checks are separate ifs, but only
     * one can match a given code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The back image is encoded for getaccesstoken's check and shown in idCard_2. Unlike the
        // front side, it is not uploaded or parsed.
        if (requestCode == 99 && data != null) {
            final byte[] backIdcardImg = data.getByteArrayExtra("idcardImg");
            identBackPicBase64 = Base64.encodeToString(backIdcardImg, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(backIdcardImg, 0, backIdcardImg.length);
            idCard_2.setImageBitmap(bitmap);

            // Saves the bytes under external storage as Photo/<current millis>.png, copying 1024
            // bytes at a time. For example, 2500 bytes are written as 1024, 1024 and 452, after
            // which read returns -1. Any failure is only logged.
            new Thread(new Runnable() {//创建一个子线程
                @Override
                public void run() {
                    String DataPath = String.valueOf(Environment.getExternalStorageDirectory());
                    String savePath = DataPath + "/Photo/";
                    long dataTake = System.currentTimeMillis();
                    final String jpegName = dataTake + ".png";
                    try {
                        ByteArrayInputStream in = new ByteArrayInputStream(backIdcardImg);
                        File appfile = new File(savePath);
                        if (!appfile.exists()) {
                            appfile.mkdir();
                        }
                        File file = new File(appfile, jpegName);
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int nRead;
                        while ((nRead = in.read(b)) != -1) {
                            fos.write(b, 0, nRead);
                        }
                        fos.flush();
                        fos.close();
                        in.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        if (requestCode == INTO_IDCARDSCAN_PAGE) {
            // A cancelled scan returns no Intent. Returning here leaves the earlier images and
            // fields unchanged.
            if (data == null) {
                return;
            }
            final byte[] idcardImgs;
            idcardImgs = data.getByteArrayExtra("idcardImg");
            identFrontPicBase64 = Base64.encodeToString(idcardImgs, Base64.DEFAULT);
            // The portrait crop from the same scan is kept in portraitImgs.
            portraitImgs = data.getByteArrayExtra("portraitImg");
            BitmapFactory.decodeByteArray(idcardImgs, 0, idcardImgs.length);

            // Saves the front image the same way as the back. On this worker thread it then
            // uploads the file and reads the response text from uploadHelper.jsonString.
            // parserJsonString posts message 3, so the fields are still filled on the main thread.
            // Any exception is only logged, and the fields stay as they were.
            new Thread(new Runnable() {//创建一个子线程
                @Override
                public void run() {
                    String DataPath = String.valueOf(Environment.getExternalStorageDirectory());
                    String savePath = DataPath + "/Photo/";
                    long dataTake = System.currentTimeMillis();
                    final String jpegName = dataTake + ".png";
                    try {
                        ByteArrayInputStream in = new ByteArrayInputStream(idcardImgs);
                        File appfile = new File(savePath);
                        if (!appfile.exists()) {
                            appfile.mkdir();
                        }
                        File file = new File(appfile, jpegName);
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int nRead;
                        while ((nRead = in.read(b)) != -1) {
                            fos.write(b, 0, nRead);
                        }
                        fos.flush();
                        fos.close();
                        in.close();
                        UploadHelper uploadHelper = new UploadHelper();
                        uploadHelper.upload(jpegName,file);
                        Log.d("UploadHelper", "qingqiu" + uploadHelper.jsonString);
                        parserJsonString(uploadHelper.jsonString);
                    } catch (NetworkErrorException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else if (requestCode == 15 && resultCode == 16) {

            ExtendedDataHolder extras = ExtendedDataHolder.getInstance();
            if (extras.hasExtra("idCard")) {
                byte[] idCard = (byte[]) extras.getExtra("idCard");
                Log.d("MainActivity", "resultCode:" + resultCode);
                Log.d("MainActivity", "idCard:" + idCard);
                getInStanceProgress(mContext);
                // Both callbacks run off the main thread, so they only post messages. Message 8
                // dismisses progress and toasts the failure; message 7 dismisses progress and
                // parses the body on the main thread.
                G4BOCRApi.uploadMultiFile(idCard, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = "请求失败";
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonString = response.body().string();
                        Log.d("UploadHelper","qingqiu"+jsonString);
                        Message message = new Message();
                        message.what = 7;
                        message.obj = jsonString;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Null input does nothing. Both keys are required. For example,
     * {"name":"A","id_card_number":"123"} sets name to "A" and idCardNumber to "123", then posts
     * message 3. If id_card_number is missing, name is still updated but the exception stops the
     * message. Callers include a worker thread (code 100) and the handler (message 7).
     */
    private void parserJsonString(String jsonString) {
        if (jsonString != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                name = jsonObject.getString("name");
                idCardNumber = jsonObject.getString("id_card_number");
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked. For code 12 that is WRITE_EXTERNAL_STORAGE, the first
        // permission in the request array. An empty array, as from a cancelled dialog, counts as
        // denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    testCamera(0, INTO_IDCARDSCAN_PAGE);

                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_CALL_PHONE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    testCamera(1, 99);
                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // With storage granted, the flow moves on to the camera check for the front side,
            // which resumes under code 6 if that permission must be asked.
            case 12:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    testPhone(0, INTO_IDCARDSCAN_PAGE, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Callers pass type 0 for the front and 1 for the back. code is the activity request code for
     * the scan. permissionRequestCode decides which branch of onRequestPermissionsResult resumes
     * if the camera permission must be requested.
     */
    private void testPhone(int type, int code, int permissionRequestCode) {
        // 检查是否已获得相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 第一个参数是需要申请的权限，可变，数组。第二个参数是requestcode，是一个自己命名的整形参数，用于回调中进行判断，以确定是请求的哪一个权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

        } else { // 已经获得授权，打开身份证扫描页
            testCamera(type, code);
        }
    }

    /**
     * The scan screen gets the side and the isVertical flag as extras. Its image comes back to
     * onActivityResult under the given code.
     */
    private void testCamera(int type, int code) {
        Intent intent = new Intent(IdCardOcrActivity.this, IDCardScanActivity.class);
        intent.putExtra("side", type);
        intent.putExtra("isvertical", isVertical);
        startActivityForResult(intent, code);
    }

}
