/*
 * Registers a new user from a form of phone number, SMS code, password, confirmation and unified
 * account. A click on the code button opens a dialog, and if that dialog reports success a
 * 30-second countdown runs on a Timer that posts button updates to the UI thread. A click on
 * register checks the inputs in a fixed order, shows a progress indicator and sends the request
 * through CauAPI. Both the success and the error result go to a RegisterHandler fetched from
 * G4BIDSCore by the launching intent's requestCode. A Handler on the UI thread applies identity
 * data parsed from JSON to the form.
 */
package com.g4b.g4bidssdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.RegsterRespHandle;
import com.g4b.g4bidssdk.cau.handle.SendMsmRespHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.RegisterRequestParam;
import com.g4b.g4bidssdk.cau.model.RegsterResp;
import com.g4b.g4bidssdk.cau.model.SendMsmRequestParam;
import com.g4b.g4bidssdk.cau.model.SendMsmResp;
import com.g4b.g4bidssdk.custom.CreateAuthCodeDialog;
import com.g4b.g4bidssdk.handle.RegisterHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RegisterActivity";
    private String cardNum =null;
    private String cardName =null;
    private String mPhomeNumber =null;
    private String mPassNumber =null;
    private String mSmsCode =null;
    private String muniUserAcc =null;
    /**
     * Key read from the launching intent and used in both result callbacks to find the
     * RegisterHandler that receives the outcome.
     */
    private String requestCode;
    CauAPI cauAPI = CauAPI.getInstant();
    private ImageView btn_back;

    private EditText editPhoneNum,editAuthCode,editIdName,editIdCardNum,editLoginPassword,editLoginPassword2,edituniUserAcc;
    private TextView txtAgreeDeal;
    private Button btnAuthCode,btnRegister,btnScan;
    private Timer timer;
    /**
     * Seconds left in the resend countdown; the click listener writes it on the UI thread and the
     * timer task decrements it on the Timer thread.
     */
    private int index;
    private CheckBox checkBox;

    private boolean isBind;
    private RegisterDialog registerDialog;
    private static final int INTO_IDCARDSCAN_PAGE=100;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
    private ImageView idCard_1;

    private String name;
    private String gender;
    private String idCardNumber;

    private byte[] portraitImgs;
    private byte[] idcardImgs;
    private boolean isVertical;
    private String uuid;

    @Override
    protected void init() {
        // The launching intent must carry extras with a "requestCode" entry, because the bundle is
        // read without a null check.
        Bundle bundle = getIntent().getExtras();
        requestCode = (String) bundle.get("requestCode");

        btn_back = (ImageView) findViewById(R.id.btn_back);
        editPhoneNum = (EditText) findViewById(R.id.editPhoneNum);
        editAuthCode = (EditText) findViewById(R.id.editAuthCode);
        editLoginPassword = (EditText) findViewById(R.id.editLoginPassword);
        editLoginPassword2 = (EditText) findViewById(R.id.editLoginPassword2);
        editIdName = (EditText) findViewById(R.id.editIdName);
        btnAuthCode = (Button) findViewById(R.id.btnAuthCode);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnScan = (Button) findViewById(R.id.btnScan);
        editIdCardNum = (EditText) findViewById(R.id.editIdCardNum);
        txtAgreeDeal = (TextView) findViewById(R.id.txtAgreeDeal);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        edituniUserAcc=(EditText) findViewById(R.id.edituniUserAcc);
        
        // Every clickable view reports to this activity's onClick, which tells them apart by view
        // id.
        txtAgreeDeal.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btnAuthCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before init() runs, so the findViewById calls in init() can find
        // the views.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    @Override
    public void onClick(View v) {
        // R.id values are not constants in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btnAuthCode) {

            // An empty phone field stops here, before any dialog is created; the number's format
            // is not checked on this path.
            if (editPhoneNum.getText().toString()==null||editPhoneNum.getText().toString().equals("")){
                Toast.makeText(RegisterActivity.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is given the typed phone number and reports back through the confirm
            // listener below.
            final CreateAuthCodeDialog createAuthCodeDialog = new CreateAuthCodeDialog(RegisterActivity.this,editPhoneNum.getText().toString());
            createAuthCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createAuthCodeDialog.show();
            createAuthCodeDialog.setOnClickBtnConfirmPopListener(new CreateAuthCodeDialog.OnClickBtnConfirmPopListener() {
                @Override
                public void OnClickBtnConfirm(boolean isOK, String result) {
                    if (isOK){
                        createAuthCodeDialog.dismiss();
                        // The countdown starts at 30 and loses one per tick, so the button stays
                        // disabled for about 30 seconds.
                        index = 30;
                        btnAuthCode.setEnabled(false);
                        TimerDown();
                    }else {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (id == R.id.btnRegister) {
           
            mPhomeNumber = editPhoneNum.getText().toString();
            mSmsCode = editAuthCode.getText().toString();
            mPassNumber = editLoginPassword.getText().toString();
            muniUserAcc=edituniUserAcc.getText().toString();
            String repeatedPassword = editLoginPassword2.getText().toString();

            
             // The checks run in order and stop at the first failure, so only one toast shows per
             // click: phone empty, phone format, code empty, code length, password empty,
             // passwords differ, agreement unchecked.
             if (mPhomeNumber.equals("")) {
                Toast.makeText(mContext,"请输入手机号码",Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isMobile(mPhomeNumber)) {
                Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                return;
            }
            if (mSmsCode.equals("")){
                Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }
            // The SMS code must be exactly 6 characters; "12345" or "1234567" is rejected here
            // without a request.
            if (mSmsCode.length()!=6){
                Toast.makeText(mContext,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPassNumber.equals("")){
                Toast.makeText(mContext,"请输入密码",Toast.LENGTH_SHORT).show();
                return;
            }

            if (!mPassNumber.equals(repeatedPassword)){
                Toast.makeText(mContext,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkBox.isChecked()){
                Toast.makeText(mContext,"请阅读协议并点击同意",Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress indicator shown here is dismissed by getDisProgress() in both the
            // success and the error callback of toRegister().
            getInStanceProgress(mContext); 
            toRegister();
        } else if (id == R.id.txtAgreeDeal) {
            // Opens WebActivity with "register" as the value it loads as its URL.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("QRCodeUrl", "register");
            startActivity(intent);
        }
    }
    private void toRegister() {
        if (editPhoneNum.getText().equals(null)){
            Toast.makeText(this,"请输入手机号码！",Toast.LENGTH_LONG).show();
            return;
        }
        // The request is built from the fields onClick read just before, so it must run after that
        // validation.
        RegisterRequestParam registerRequestParam = new RegisterRequestParam();
        registerRequestParam.setMobile(mPhomeNumber);
        registerRequestParam.setPassword(mPassNumber);
        registerRequestParam.setMobilecode(mSmsCode);
        registerRequestParam.setUnifyUserAcc(muniUserAcc);
        registerRequestParam.toJsonQuery();
        // Sends the registration asynchronously; this activity only turns each result into a
        // toast, stops the progress indicator and passes the response on.
        cauAPI.registerUnifyUser(this, registerRequestParam, new RegsterRespHandle() {
            @Override
            public void onSuccess(RegsterResp regsterResp) {
                Toast.makeText(RegisterActivity.this,regsterResp.getMsg(),Toast.LENGTH_LONG).show();
                getDisProgress();
                // The handler stored under requestCode is cast to RegisterHandler, so whatever
                // registered that code must have stored that type.
                RegisterHandler registHandle=(RegisterHandler) G4BIDSCore.getHandle(requestCode);
                registHandle.Success(regsterResp);

            }
            @Override
            public void onError(ErrorResp errorResp) {
                Toast.makeText(RegisterActivity.this,errorResp.getMsg(),Toast.LENGTH_LONG).show();
                getDisProgress();
                RegisterHandler registHandle=(RegisterHandler) G4BIDSCore.getHandle(requestCode);
                registHandle.Error(errorResp);
            }
        });
    }

    /**
     * Expects keys "name", "id_card_number" and "gender"; if any is missing, getString throws, the
     * exception is printed and no message is sent.
     */
    private void parserJsonString(String result) {
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                name = jsonObject.getString("name");
                idCardNumber = jsonObject.getString("id_card_number");
                gender = jsonObject.getString("gender");
                // The values go through the Handler as a what=3 message so the EditText updates
                // happen on the Handler's thread, not the caller's.
                Message msg = new Message();
                msg.what =3;
                Bundle bundle=new Bundle();
                bundle.putString("name",name);
                bundle.putString("idCardNumber",idCardNumber);
                bundle.putString("gender",gender);
                msg.setData(bundle);

                mHandler.sendMessage(msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity,
     * normally the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.d(TAG,"授权成功");
                    break;
                case 2:
                    Log.d(TAG,"授权失败");
                    break;

                // Dismisses the progress indicator and fills the ID number and name fields from
                // the bundle built in parserJsonString.
                case 3:
                    String name = msg.getData().getString("name");
                    String idCardNumber = msg.getData().getString("idCardNumber");
                    String gender = msg.getData().getString("gender");
                    getDisProgress();
                    editIdCardNum.setText(msg.getData().getString("idCardNumber"));
                    editIdName.setText(msg.getData().getString("name"));
                    break;
                case 5:
                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message,Toast.LENGTH_SHORT).show();
                    break;
                // Expects msg.obj to be a boxed int: 0 restores the plain label and enables the
                // button, while any other value is appended to the label.
                case 6:
                    int i = (int) msg.obj;
                    if (i==0){
                        btnAuthCode.setText("获取验证码");
                        btnAuthCode.setEnabled(true);
                    }else {
                        btnAuthCode.setText("获取验证码"+msg.obj);
                    }

                    break;
                    
                case 9:
                    String text = (String) msg.obj;
                    Toast.makeText(RegisterActivity.this, text, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The caller must set index and disable the button first, since this only ticks the shared
     * counter down.
     */
    private void TimerDown() {

        timer = new Timer();
        // First tick after 1 second, then one per second on the Timer's background thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Trace from 30: the first tick shows 29, and the thirtieth tick reaches 0, which
                // cancels the timer and re-enables the button.
                index = index-1;
                Log.d("F_FindPassword", "index:" + index);
                if (index==0){
                    timer.cancel();

                    // Views can only be changed on the UI thread, so each update is posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnAuthCode.setText("获取验证码");
                            btnAuthCode.setEnabled(true);
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnAuthCode.setText("获取验证码"+index);
                        }
                    });
                }


            }
        }, 1 * 1000, 1 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from posting button updates to a destroyed activity;
        // timer is null if the countdown never started.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void sendSms(String phonenum) {
        // Asks CauAPI to send an SMS code to the given number and reports the outcome only by
        // toast.
        SendMsmRequestParam sendMsmRequestParam = new SendMsmRequestParam();
        sendMsmRequestParam.setMobileNo(phonenum);
        cauAPI.sendMsm(this, sendMsmRequestParam, new SendMsmRespHandle() {
            @Override
            public void onSucc(SendMsmResp sendMsmResp) {
                Toast.makeText(RegisterActivity.this,"调用发送短信验证码成功!",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(ErrorResp errorResp) {
                Toast.makeText(RegisterActivity.this,errorResp.getMsg(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobile(String number) {
    // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9; an 11-digit number
    // whose second digit is 2 fails, and so does a 10-digit one.
    String num = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null and the empty string both return false here before the regex runs.
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            //matches():字符串是否在给定的正则表达式匹配
            return number.matches(num);
        }
    }
}
