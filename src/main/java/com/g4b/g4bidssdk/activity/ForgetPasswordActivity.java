/*
 * Password reset for a user who is not logged in: a phone number, two new-password fields and an
 * SMS code. The code button checks the phone format, then opens CreateAuthCodeDialog. When the
 * dialog reports the code as sent, a 30-second Timer countdown posts what=6 Messages to mHandler,
 * which updates the button on the UI thread. Confirm calls revisePsw. It checks that every field
 * is non-empty, sends a ChangePasswordRequestParam through cauAPI.changePassword, and passes the
 * outcome to the static handle via changePasswordResult. onDestroy cancels any running countdown.
 */
package com.g4b.g4bidssdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.ChangePasswordRespHandle;
import com.g4b.g4bidssdk.cau.handle.SendMsmRespHandle;
import com.g4b.g4bidssdk.cau.model.ChangePasswordRequestParam;
import com.g4b.g4bidssdk.cau.model.ChangePasswordResp;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.SendMsmRequestParam;
import com.g4b.g4bidssdk.cau.model.SendMsmResp;
import com.g4b.g4bidssdk.custom.CreateAuthCodeDialog;
import com.g4b.g4bidssdk.handle.ChangePasswordHandle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码的登录界面（未登录）
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private EditText editPhoneNum, editNewPsw, editNewPsw2, editAuthCode;

    private Button btnAuthCode, btnConfirm;    //验证码按钮

    /**
     * Static, so it is shared across instances. changePasswordResult calls it without a null
     * check, so the caller must assign it before a reset request completes.
     */
    public static ChangePasswordHandle handle;

    private Timer timer;
    /**
     * Seconds left in the countdown. It is set to 30 on the UI thread and decremented on the Timer
     * thread.
     */
    private int index;
    CauAPI cauAPI =CauAPI.getInstant();

    /**
     * Bound to the main thread's Looper when the activity is built, so Timer-thread messages run
     * here and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Logs and shows the text, then closes the screen.
                case 1:
                    String message = (String) msg.obj;
                    Log.d("ForgetPasswordActivity",message);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case 2:
                    // toString() accepts any obj type here; case 1 requires a String cast.
                    String text = msg.obj.toString();
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                    break;

                case 6:
                /*
                handler返回倒计时信息
                 */
                    Integer m = (Integer) msg.obj;
                    // At zero the plain label returns and the button is re-enabled. Other counts
                    // are appended to the label, 29 first and down to 1.
                    if (m == 0) {

                        btnAuthCode.setText("获取验证码");
                        btnAuthCode.setEnabled(true);
                    } else
                        btnAuthCode.setText("获取验证码" + m);
                    break;
            }
        }
    };


    @Override
    protected void init() {
            btn_back = (ImageButton) findViewById(R.id.btn_back);
            editPhoneNum = (EditText) findViewById(R.id.editPhoneNum);
            editNewPsw = (EditText) findViewById(R.id.editNewPsw);
            editNewPsw2 = (EditText) findViewById(R.id.editNewPsw2);
            editAuthCode = (EditText) findViewById(R.id.editAuthCode);

            btnAuthCode = (Button) findViewById(R.id.btnAuthCode);
            btnConfirm = (Button) findViewById(R.id.btnConfirm);

            btn_back.setOnClickListener(this);
            btnAuthCode.setOnClickListener(this);
            btnConfirm.setOnClickListener(this);

            // Both new-password fields are masked.
            editNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editNewPsw2.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    // 向服务器请求发送验证码
    private void sendSms(String phonenum) {
        SendMsmRequestParam sendMsmRequestParam=new SendMsmRequestParam();
        sendMsmRequestParam.setMobileNo(phonenum);
        cauAPI.sendMsm(this, sendMsmRequestParam, new SendMsmRespHandle() {
            @Override
            public void onSucc(SendMsmResp sendMsmResp) {
                Toast.makeText(ForgetPasswordActivity.this,"调用发送短信验证码成功!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                Toast.makeText(ForgetPasswordActivity.this, errorResp.getMsg(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
    倒计时获取验证码
     */
    private void TimerDown() {
        // A fresh Timer for each countdown; the button stays disabled while it runs.
        timer = new Timer();
        // First tick after 1000 ms, then every 1000 ms, off the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                index--;
                Log.d("F_FindPassword", "index:" + index);
                Message message = new Message();
                message.what = 6;
                message.obj = index;
                mHandler.sendMessage(message);
                // Cancels after posting the zero message, so mHandler still gets 0 and re-enables
                // the button. From 30 that gives 30 ticks.
                if (index == 0)
                    timer.cancel(); //定时器停止

            }
        }, 1000, 1000);

    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from posting to a finished activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();

        } else if (id == R.id.btnAuthCode) { //验证码
            // The code is requested for the same number the reset is for. Empty input gets a long
            // toast; a bad format gets a short one.
            if (TextUtils.isEmpty(editPhoneNum.getText())) {
                Toast toast = Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_LONG);
                toast.show();
            } else if (!isMobile(editPhoneNum.getText().toString()))
                Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            else {
                final CreateAuthCodeDialog createAuthCodeDialog = new CreateAuthCodeDialog(
                        this, editPhoneNum.getText().toString());
                createAuthCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                createAuthCodeDialog.show();
                createAuthCodeDialog
                        .setOnClickBtnConfirmPopListener(new CreateAuthCodeDialog.OnClickBtnConfirmPopListener() {
                            @Override
                            public void OnClickBtnConfirm(boolean isSend,String message) {
                                if (isSend) {
                                    createAuthCodeDialog.dismiss();
                                    // Starts the 30-second lock on the code button, lifted when
                                    // mHandler sees 0.
                                    index = 30;
                                    btnAuthCode.setEnabled(false);
                                    TimerDown();//启动倒计时
                                }else {
                                    Toast.makeText(ForgetPasswordActivity.this.mContext,message,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

        } else if (id == R.id.btnConfirm) {

            // All checks and the network call happen in revisePsw; this branch only hands over.
            revisePsw();
            //将修改的密码+用户信息提交服务器
        }
    }


    /**
     * 对新密码进行保存
     */
    private void revisePsw() {

        String stringPhone = editPhoneNum.getText().toString();
        String stringNewPsw = editNewPsw.getText().toString();
        String stringNewPsw2 = editNewPsw2.getText().toString();
        String stringAuthCode = editAuthCode.getText().toString();

        // Only emptiness is checked here, in the order phone, new password, confirmation, code,
        // and only the first empty field is reported. The phone format is checked only by the code
        // button.
        if (stringPhone.equals(""))
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();

        else if (stringNewPsw.equals(""))
            Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();

        else if (stringNewPsw2.equals(""))
            Toast.makeText(mContext, "请确认密码", Toast.LENGTH_SHORT).show();

        else if (stringAuthCode.equals(""))
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();

        else {

            // Both password entries go out as typed, together with the phone number and the SMS
            // code.
            ChangePasswordRequestParam changePasswordRequestParam = new ChangePasswordRequestParam();
            changePasswordRequestParam.setMobile(stringPhone);
            changePasswordRequestParam.setNewPassword(stringNewPsw);
            changePasswordRequestParam.setConfirmNewPassword(stringNewPsw2);
            changePasswordRequestParam.setMobileVerCode(stringAuthCode);

            //向服务器提交新密码和用户信息，完成密码修改操作；
            cauAPI.changePassword(mContext, changePasswordRequestParam, new ChangePasswordRespHandle() {
                @Override
                public void onSuccess(ChangePasswordResp changePasswordResp) {

                    changePasswordResp.getResultCode();

                    String resultMessage = changePasswordResp.getMsg();

                    // On success the server's msg is shown and then handed to the handle. On error
                    // the server's msg is shown and the handle gets a failure.
                    Toast.makeText(mContext, resultMessage, Toast.LENGTH_SHORT).show();
                    changePasswordResult(true, resultMessage);
                }

                @Override
                public void onError(ErrorResp errorResp) {
                    Toast.makeText(ForgetPasswordActivity.this.mContext, errorResp.getMsg(), Toast.LENGTH_SHORT).show();
                    changePasswordResult(false, errorResp.getMsg());
                }
            });
        }
    }


    /**
     * Success passes the server's text through. Failure sends an Error with a fixed description,
     * so the handle's caller never sees info on failure.
     */
    public void changePasswordResult(boolean isChangeSuccess, String info) {
        if (isChangeSuccess) {
            handle.Success(info);
        } else {
            com.g4b.g4bidssdk.model.Error error = new com.g4b.g4bidssdk.model.Error();
            error.setDescription("修改失败！");

            handle.Error(error);
        }
    }

}
