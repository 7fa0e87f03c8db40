/*
 * Resets a password in two steps. getCode checks the phone number, starts a countdown on the code
 * button and requests a verification code by GET. loginClick checks all four fields and POSTs them
 * as JSON. Both responses go to processData, keyed by a title string, which toasts the server's
 * msg and closes the screen only when the reset returns code 0. The countdown timer is created
 * once and reused. On a failed code request it is cancelled and its finish step is run by hand.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Person;
import com.example.gzelecproject.list.VerifyCode;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * The activity itself listens for both form buttons. The back button has its own listener.
 */
public class Frm_ForgetPassword extends BaseActivity implements View.OnClickListener{
    LoadingDialog mLoading;
    BaseActivity mBaseActivity;
    LinearLayout leftBtn;
    TextView toptext;
    EditText phoneNumber, verifyCode;
    EditText newPassword, confirmPassword;

    Button getCodeBtn, confirmBtn;
    private FrameLayout rightBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_forgetpassword);
        mBaseActivity=this;

        toptext=(TextView)findViewById(R.id.toptext);
        toptext.setText("忘记密码");

        leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });

        rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        // mLoading is assigned after the buttons are wired. Clicks are handled only after onCreate
        // returns, so it exists by the time any handler runs.
        initView();
        mLoading = new LoadingDialog(mBaseActivity);
    }

    public void initView() {
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        verifyCode = (EditText) findViewById(R.id.verifyCode);
        newPassword = (EditText) findViewById(R.id.newPassword);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);


        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(this);

        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeBtn:
                getCode();
                break;
            case R.id.confirmBtn:
                loginClick();
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first valid code request and reused by later ones.
     */
    private MyCountTimer timer;

    /**
     * 获取验证码
     */
    private void getCode() {
        // Checks run in order, and only the first failure is toasted. Empty input gets its own
        // message before the format check.
        if (phoneNumber.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入手机号");
        }else if (!isMobileNO(phoneNumber.getText().toString().trim())) {
            mBaseActivity.showToastLong("请输入正确的手机号");
        }   else {
            if (timer == null) {
                timer = new MyCountTimer(getCodeBtn);
            }
            // The countdown starts before the request is sent, so the button counts down even
            // while the request is still pending.
            timer.start();
            try {
                mLoading.show();
                OkHttpUtils
                        .get()
                        .url(mBaseActivity.mApp.GetVerifyCode)
                        .addParams("mobile", phoneNumber.getText().toString().trim())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                mLoading.dismiss();
                                // Cancelling stops the countdown, and onFinish is then called
                                // directly so its end-of-countdown work also runs after a failed
                                // request.
                                timer.cancel();
                                timer.onFinish();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                processData(response, "getCode");
                                mLoading.dismiss();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用正则表达式判断手机号码是否正确
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then 3 to 9, then nine more. matches() needs the whole string, so
        // "13812345678" passes while "12812345678" and "+8613812345678" fail.
        String telRegex = "[1][3-9]\\d{9}";
        // TextUtils.isEmpty is true for both null and "", so neither reaches matches().
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    /**
     * 忘记密码
     */
    private void loginClick() {
        if (phoneNumber.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入手机号");
        } else if (verifyCode.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入验证码");
        } else if (newPassword.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入新密码");
        } else if (newPassword.getText().toString().trim().length() < 6 || newPassword.getText().toString().trim().length() > 12) {
            mBaseActivity.showToastLong("密码长度6-12位");
        } else if (confirmPassword.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请再次输入新密码");
        } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            mBaseActivity.showToastLong("两次密码不相同");
        } else {

            try {
                mLoading.show();
                //构建json数据
                JSONObject object = new JSONObject();
                object.put("mobile", phoneNumber.getText().toString().trim());
                object.put("verifyCode", verifyCode.getText().toString().trim());
                object.put("passWord", newPassword.getText().toString().trim());
                object.put("confirmPassWord", confirmPassword.getText().toString().trim());

                // The body goes out as a JSON string with a UTF-8 content type rather than as form
                // parameters.
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpUtils
                        .postString()
                        .url(mBaseActivity.mApp.ForgotPassword)
                        .content(object.toString())
                        .mediaType(JSON)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                mLoading.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("1", response);
                                processData(response, "loginClick");
                                mLoading.dismiss();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理数据
     * @param response
     * @param title
     */
    private void processData(String response, String title) {
        // title is one of the two literals that the callbacks in getCode and loginClick pass in.
        // For a code request, only the server's msg is shown.
        if (title == "getCode") {
            Gson gson = new Gson();
            VerifyCode verifyCode = gson.fromJson(response, VerifyCode.class);
            Toast.makeText(mBaseActivity, verifyCode.getMsg(), Toast.LENGTH_SHORT).show();
            if (verifyCode.getCode() == 0) {
            }
        }
        if (title == "loginClick") {
            Gson gson = new Gson();
            Person person = gson.fromJson(response, Person.class);
            // The msg is shown whatever the code. Only code 0 closes the screen and returns to the
            // previous one. Any other code leaves the form as filled in.
            Toast.makeText(mBaseActivity, person.getMsg(), Toast.LENGTH_SHORT).show();
            if(person.getCode() == 0){
               mBaseActivity.finish();}
            }

        }
     }
