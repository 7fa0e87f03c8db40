/*
 * Lets a user move their account to a new mobile number, after checking the old number, password,
 * new number and an SMS code. The code button checks the new number, then opens
 * CreateAuthCodeDialog for it. When the dialog reports the code as sent, a Timer counts down 30
 * seconds. Each tick posts a what=6 Message to mHandler, which updates the button on the UI
 * thread. Confirm calls changeMobile, which sends a ChangeMobileRequestParam through CauAPI and
 * passes the outcome to the static handle via changeMobileResult. The timer is cancelled when the
 * count reaches zero or in onDestroy.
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
import com.g4b.g4bidssdk.cau.handle.ChangeMobileRespHandle;
import com.g4b.g4bidssdk.cau.handle.SendMsmRespHandle;
import com.g4b.g4bidssdk.cau.model.ChangeMobileRequestParam;
import com.g4b.g4bidssdk.cau.model.ChangeMobileResp;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.SendMsmRequestParam;
import com.g4b.g4bidssdk.cau.model.SendMsmResp;
import com.g4b.g4bidssdk.custom.CreateAuthCodeDialog;
import com.g4b.g4bidssdk.handle.ChangeMobileHandle;
import com.g4b.g4bidssdk.utils.MD5Util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证用户ID，修改手机号码
 */
public class ChangeMobile extends BaseActivity implements View.OnClickListener {

    private Button btnConfirm;   //确认修改
    private EditText editPhoneNum, editNewPsw, editNewPhoneNum, editAuthCode; //输入登陆手机号码,输入密码，输入新的手机号码,输入验证码
    private Button btnAuthCode; //验证码
    private ImageButton btn_back;    //返回上一页的图片按钮
    /**
     * A new Timer is made each time a countdown starts; it is cancelled by its own task at zero or
     * by onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left in the code countdown. It is set to 30 on the UI thread, decremented on the
     * Timer thread, and passed to mHandler as an Integer.
     */
    private int index;
    private CauAPI cauAPI=CauAPI.getInstant();

    /**
     * Static, so it is shared by every instance. changeMobileResult calls it without a null check,
     * so the caller must assign it before a change request completes.
     */
    public static ChangeMobileHandle handle;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. Posts from the Timer thread therefore run here, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the text and closes the screen; cases 4 and 5 only show it.
                case 3:
                    String message = (String) msg.obj;
                    Toast.makeText(mContext,message , Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case 4:
                    String text = (String) msg.obj;
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    String verificationNum = (String) msg.obj;
                    Toast.makeText(ChangeMobile.this.mContext, verificationNum, Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                /*
                handler返回倒计时信息
                 */
                    Integer m = (Integer) msg.obj;
                    // A zero count ends the countdown: the plain label comes back and the button
                    // is clickable again. Any other count is shown after the label, e.g. 29 on the
                    // first tick.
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
        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        editPhoneNum = (EditText) this.findViewById(R.id.editPhoneNum);
        editNewPsw = (EditText) this.findViewById(R.id.editNewPsw);
        editNewPhoneNum = (EditText) this.findViewById(R.id.editNewPhoneNum);
        btnConfirm = (Button) this.findViewById(R.id.btnConfirm);
        editAuthCode = (EditText) this.findViewById(R.id.editAuthCode);
        btnAuthCode = (Button) this.findViewById(R.id.btnAuthCode);

        btn_back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnAuthCode.setOnClickListener(this);

        // Masks the password as it is typed.
        editNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.btnConfirm) {
            String phoneNum = editPhoneNum.getText().toString();
            String password = editNewPsw.getText().toString();
            String new_phonenum = editNewPhoneNum.getText().toString();
            String anthCode = editAuthCode.getText().toString();

            // Checks run in order and only the first failure shows a toast. Empty fields come
            // first, then both numbers must match isMobile, then the code must be non-empty. For
            // example, old "13800138000" with new "12345678901" fails on the new number, because
            // its second digit is 2.
            if (phoneNum.equals(""))
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
            else if (password.equals(""))
                Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
            else if (new_phonenum.equals(""))
                Toast.makeText(mContext, "请输入新手机号码", Toast.LENGTH_SHORT).show();
            else if (isMobile(phoneNum) && isMobile(new_phonenum)) {

                if (anthCode.equals(""))
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                else
                    changeMobile(phoneNum, password, new_phonenum, anthCode);

            } else {
                Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.btnAuthCode) {
            // The SMS code is requested for the new number, not the old one, so the user must fill
            // in the new number first.
            if (TextUtils.isEmpty(editNewPhoneNum.getText())) {
                Toast toast = Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_LONG);
                toast.show();
            } else if (!isMobile(editNewPhoneNum.getText().toString()))
                Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            else {
                // The dialog gets the new number's text, and the listener is set after show(). Its
                // callback fires only when the user confirms in the dialog.
                final CreateAuthCodeDialog createAuthCodeDialog = new CreateAuthCodeDialog(
                        this, editNewPhoneNum.getText().toString());
                createAuthCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                createAuthCodeDialog.show();
                createAuthCodeDialog
                        .setOnClickBtnConfirmPopListener(new CreateAuthCodeDialog.OnClickBtnConfirmPopListener() {
                            @Override
                            public void OnClickBtnConfirm(boolean isSend,String message) {
                                if (isSend) {
                                    createAuthCodeDialog.dismiss();
                                    // Starts a 30-second wait. The button stays disabled until
                                    // mHandler receives the count 0.
                                    index = 30;
                                    btnAuthCode.setEnabled(false);
                                    TimerDown();//启动倒计时
                                }else {
                                    Toast.makeText(ChangeMobile.this.mContext,message,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    // 向服务器请求发送验证码
    private void sendSms(String phonenum) {
        SendMsmRequestParam sendMsmRequestParam=new SendMsmRequestParam();
        sendMsmRequestParam.setMobileNo(phonenum);
        cauAPI.sendMsm(this, sendMsmRequestParam, new SendMsmRespHandle() {
            @Override
            public void onSucc(SendMsmResp sendMsmResp) {
                Toast.makeText(ChangeMobile.this,"发送短信验证码成功!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                Toast.makeText(ChangeMobile.this, errorResp.getMsg(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
    倒计时获取验证码
     */
    private void TimerDown() {
        timer = new Timer();
        // The first tick comes after 1000 ms, then every 1000 ms on the Timer's own thread. That
        // is why it sends a Message instead of changing the button directly.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                index--;
                Log.d("F_FindPassword", "index:" + index);
                Message message = new Message();
                message.what = 6;
                // index is autoboxed to Integer, which matches the (Integer) cast in mHandler.
                message.obj = index;
                mHandler.sendMessage(message);
                // Cancelling after the zero message is sent still lets the handler re-enable the
                // button. Starting from 30, the messages carry 29 down to 0 over about 30 seconds.
                if (index == 0)
                    timer.cancel(); //定时器停止

            }
        }, 1000, 1000);

    }

    @Override
    protected void onDestroy() {
        // Stops ticks from posting to this activity's handler once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 修改手机号码执行函数
     */
    private void changeMobile(String phoneNum, String password, String new_phonenum, String anthCode) {
        Date date = new Date();
        long timestamp = date.getTime();
        // The password is sent as MD5(MD5(password) + timestamp), with the timestamp in decimal
        // milliseconds. date.getTime() equals the timestamp field, so the value inside the hash
        // matches the one sent. For example, a timestamp of 1000 gives MD5(MD5(pw) + "1000").
        String loginpasmd5 = MD5Util.string2MD5(MD5Util.string2MD5(password) + date.getTime());

        JSONObject mJson = new JSONObject();
        try {
            mJson.put("mobile", phoneNum);
            mJson.put("password", loginpasmd5);
            mJson.put("timestamp", String.valueOf(timestamp));
            mJson.put("newMobile", new_phonenum);
            mJson.put("mobileVerCode", anthCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These are the same five values. The timestamp string is the one that went into the hash.
        ChangeMobileRequestParam param = new ChangeMobileRequestParam();
        param.setMobile(phoneNum);
        param.setPassword(loginpasmd5);
        param.setTimestamp(String.valueOf(timestamp));
        param.setNewMobile(new_phonenum);
        param.setMobileVerCode(anthCode);

        CauAPI.getInstant().changeMobile(mContext, param, new ChangeMobileRespHandle() {
            @Override
            public void onSuccess(ChangeMobileResp changeMobileResp) {
                String msg = changeMobileResp.getMsg();
                // On success the server's msg goes to the handle before the toast; on error the
                // same call happens with false.
                changeMobileResult(true, msg);
                Toast.makeText(ChangeMobile.this.mContext, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorResp errorResp) {
                changeMobileResult(false, errorResp.getMsg());
                Toast.makeText(ChangeMobile.this.mContext, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 修改手机号码结果的处理函数
     */
    public void changeMobileResult(boolean isChangeMobileSuccess, String info) {
        // On success the caller gets info as it came back. On failure it gets an Error whose
        // description is fixed, whatever info held.
        if (isChangeMobileSuccess) {
            handle.Success(info);
        } else {
            com.g4b.g4bidssdk.model.Error error = new com.g4b.g4bidssdk.model.Error();
            error.setDescription("修改失败！");

            handle.Error(error);
        }
    }

    /**
     * 手机号码格式判断函数
     */
    public static boolean isMobile(String phone) {
        // matches() needs the whole string to fit, so there must be exactly 11 digits with nothing
        // around them. "13800138000 " with a trailing space fails. Null or empty input returns
        // false before the regex runs.
        String telRegex = "[1][3-9]\\d{9}"; //"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是9位数字
        if (TextUtils.isEmpty(phone))
            return false;
        else
            return phone.matches(telRegex);
    }


}
