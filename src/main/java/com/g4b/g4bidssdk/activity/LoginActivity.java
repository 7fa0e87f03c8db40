/*
 * Presents a login screen that signs the user in either with a password or with a verification
 * code, and exchanges the credentials for access and refresh tokens through OpenamAPI. init looks
 * up the views and routes every click to onClick, which dispatches on the view id. For login,
 * openAmLogin builds the token request, and isChangeLoginType decides whether a doubly hashed
 * password or the raw code is sent. On success the tokens are stored, the static LoginHandle is
 * told, and the activity finishes. The code button opens a CreateAuthCodeDialog; once it is
 * confirmed, a 30-second countdown runs on a Timer thread and posts each tick to a main-thread
 * Handler that relabels the button.
 */
package com.g4b.g4bidssdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.ActivityList;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.cau.CauAPI;
import com.g4b.g4bidssdk.cau.handle.SendMsmRespHandle;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.RegsterResp;
import com.g4b.g4bidssdk.cau.model.SendMsmRequestParam;
import com.g4b.g4bidssdk.cau.model.SendMsmResp;
import com.g4b.g4bidssdk.custom.CreateAuthCodeDialog;
import com.g4b.g4bidssdk.handle.ChangePasswordHandle;
import com.g4b.g4bidssdk.handle.LoginHandle;
import com.g4b.g4bidssdk.handle.RegisterHandler;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.AccessTokenRespHandle;
import com.g4b.g4bidssdk.openam.model.AccessTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.AccessTokenResp;
import com.g4b.g4bidssdk.utils.MD5Util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for every clickable view, so onClick is the single place
 * where each button's behaviour is chosen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    //--------------------------初始化界面-----------------------------
    private ImageView mImgIcon;// Logo图标
    private EditText mEditUser;// 用户名
    private EditText mEditPassword;// 密码
    private Button mBtnLogin;// 登录按钮
    private TextView mTxtRegister;// 注册
    private TextView mTxtForgetPassword;// 忘记密码
    private ImageView mImgAlipay;// 支付宝图标
    private ImageView mImgWechat;// 微信图标
    private ImageView mImgEye;// 睁眼


    // 是否是开启密码可见状态
    private boolean isOpenPsw = false;

    //--------------------------校验所需变量-----------------------------
    //登录校验
    private EditText editAuthCode; // 登录校验码
    /**
     * Seconds left on the code button; set to 30 when the dialog confirms and decremented once per
     * tick by TimerDown's task, with 0 meaning the button is usable again.
     */
    private int index; //验证码时间
    /**
     * Kept as a field so that onDestroy can cancel it; each TimerDown call replaces it with a new
     * Timer.
     */
    private Timer timer; //验证码计时
    private Button mBtnAuthCode, mBtnLoginType;// 获取验证码按钮 登录方式切换按钮

    /**
     * Exactly one of these rows is visible at a time: the password row in password mode and the
     * code row in code mode, switched by btnLoginType.
     */
    private LinearLayout mll_password, mll_auth_code;// 密码栏 验证码栏

    //--------------------------提供方法-----------------------------
    //判断是否是点击切换登录方式状态
    private boolean isChangeLoginType = false;
    //提供登录handle
    public static LoginHandle handle;
    //---------------------Open api변수------------------------
    public OpenamAPI openamAPI = OpenamAPI.getInstance();
    public CauAPI cauAPI = CauAPI.getInstant();
    /**
     * Both values are refreshed from the fields on every login click before openAmLogin runs.
     */
    public String mUerName;
    public String mPassWord;
    public static String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void init() {
        ActivityList.getInstance().lastActivity();
        mImgIcon = (ImageView) findViewById(R.id.imgIcon);
        mEditUser = (EditText) findViewById(R.id.editUser);
        mEditPassword = (EditText) findViewById(R.id.editPassword);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mTxtRegister = (TextView) findViewById(R.id.txtRegister);
        mTxtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        mImgAlipay = (ImageView) findViewById(R.id.imgAlipay);
        mImgWechat = (ImageView) findViewById(R.id.imgWechat);
        mImgEye = (ImageView) findViewById(R.id.imgEye);
        mBtnAuthCode = (Button) findViewById(R.id.btnAuthCode);
        mBtnLoginType = (Button) findViewById(R.id.btnLoginType);
        mll_password = (LinearLayout) findViewById(R.id.ll_password);
        mll_auth_code = (LinearLayout) findViewById(R.id.ll_auth_code);
        editAuthCode = (EditText) findViewById(R.id.editAuthCode);
        // The layout starts in password mode, which matches isChangeLoginType starting as false.
        mll_password.setVisibility(View.VISIBLE);
        mll_auth_code.setVisibility(View.GONE);
        //添加点击事件
        mImgEye.setOnClickListener(this);
        mImgIcon.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtForgetPassword.setOnClickListener(this);
        mImgAlipay.setOnClickListener(this);
        mImgWechat.setOnClickListener(this);
        mBtnAuthCode.setOnClickListener(this);
        mBtnLoginType.setOnClickListener(this);

        // The icon and the masking start hidden, in step with isOpenPsw being false.
        mImgEye.setImageResource(R.mipmap.login_conceal);
        mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 添加单击事件监听
     */
    @Override
    public void onClick(View view) {
        // Branches compare against resource ids; a view id with no branch does nothing.
        int i = view.getId();
        if (i == R.id.btnLogin) { //登录
            Log.d("LoginActivity","登录");
            mUerName = mEditUser.getText().toString();
            mPassWord = mEditPassword.getText().toString();
            // The code field is read even in password mode; openAmLogin decides which of the two
            // values actually goes into the request.
            String loginAuth = editAuthCode.getText().toString();
            openAmLogin(mUerName,mPassWord,loginAuth);
        } else if (i == R.id.txtRegister) {
            // The registration outcome is only shown as a toast; no field or view of this activity
            // changes.
            G4BIDSCore.regist(new RegisterHandler() {
                @Override
                public void Error(ErrorResp errorResp) {
                    Toast.makeText(LoginActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Success(RegsterResp regsterResp) {
                    Toast.makeText(LoginActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (i == R.id.txtForgetPassword) { //修改手机号码
            // The work is delegated to G4BIDSCore with this activity as context, and only a toast
            // reports the result.
            G4BIDSCore.changePassword(LoginActivity.this, new ChangePasswordHandle() {
                @Override
                public void Error(com.g4b.g4bidssdk.model.Error error) {
                    Toast.makeText(LoginActivity.this, "修改手机号码失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Success(String message) {
                    Toast.makeText(LoginActivity.this, "修改手机号码成功！", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (i == R.id.imgEye) { //显示或者隐藏密码

            // Each tap flips isOpenPsw and swaps both the icon and the transformation method, so
            // the three always stay in step.
            if (isOpenPsw) {
                isOpenPsw = false;
                mImgEye.setImageResource(R.mipmap.login_conceal);
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                isOpenPsw = true;
                mImgEye.setImageResource(R.mipmap.login_open);
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
        } else if (i == R.id.btnAuthCode) { //获取验证码
            Log.d(TAG,mEditUser.getText().toString());
            // The dialog needs a phone number, taken from the user field, so an empty field stops
            // here with a hint.
            if (mEditUser.getText().toString() == null || mEditUser.getText().toString().equals("")){
                Toast.makeText(LoginActivity.this,"请输入手机号码",Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog's confirm callback reports whether the check passed, and otherwise
            // supplies a message to show.
            final CreateAuthCodeDialog createAuthCodeDialog = new CreateAuthCodeDialog(this, mEditUser.getText().toString());
            createAuthCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createAuthCodeDialog.show();
            createAuthCodeDialog.setOnClickBtnConfirmPopListener(new CreateAuthCodeDialog.OnClickBtnConfirmPopListener() {
                @Override
                public void OnClickBtnConfirm(boolean isComplete,String resultStr) {
                    if (isComplete){
                        createAuthCodeDialog.dismiss();
                        //开启计时
                        index = 30;
                        // A disabled button delivers no clicks, so no second countdown can start
                        // while one is running.
                        mBtnAuthCode.setEnabled(false);
                        TimerDown();
                    }else{
                        //弹出校验失败提示
                        Toast.makeText(mContext,resultStr,Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else if (i == R.id.btnLoginType) { //切换登录方式
            // Toggling flips the button background, the flag read by openAmLogin, and which input
            // row is visible.
            if (!isChangeLoginType){
                mBtnLoginType.setBackgroundResource(R.drawable.login_type2);
                isChangeLoginType = true;
                mll_password.setVisibility(View.GONE);
                mll_auth_code.setVisibility(View.VISIBLE);
            }else{
                mBtnLoginType.setBackgroundResource(R.drawable.login_type1);
                isChangeLoginType = false;
                mll_password.setVisibility(View.VISIBLE);
                mll_auth_code.setVisibility(View.GONE);
            }
        }
    }
    //更新获取验证码按钮的倒计时
    private Handler mHandler = new Handler() {
        // The Handler is created while the activity is built on the main thread, so it runs there
        // and may touch views. Only what == 6 is handled.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    Object i = msg.obj;
                    // The obj is the boxed index posted by TimerDown; 0 ends the countdown, and
                    // any other value is appended to the label.
                    if ((Integer)i == 0){
                        mBtnAuthCode.setText("获取验证码");
                        mBtnAuthCode.setEnabled(true);
                    }else{
                        mBtnAuthCode.setText("获取验证码"+i);
                    }
                    break;

            }
        }
    };
    /**
     * Ticks every 1000 ms after a first 1000 ms delay, on the Timer's own thread. Because views
     * cannot be changed there, each tick posts the current index to mHandler instead.
     */
    private void TimerDown(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                index--;
                Log.d("F_FindPassword", "index:" + index);
                Message message = new Message();
                message.what = 6;
                message.obj = index;
                mHandler.sendMessage(message);

                // The timer cancels itself at zero, so no tick ever posts a negative value.
                if (index == 0){
                    timer.cancel();
                }
            }
        }, 1000, 1000);//1秒后执行该TimerTask

    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so that no countdown messages are posted after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //通过openam获取access_token登录
    private void openAmLogin(String username,String pwd,String loginAuth){
        // The same millisecond timestamp goes into the hash and into the request, so the receiving
        // side can rebuild the same digest.
        long timestap=new Date().getTime();

        //对密码进行MD5摘要
        String pwd_md5 = MD5Util.string2MD5(pwd);
        //密码摘要与时间戳再次拼接通过MD5摘要生成认证所需password
        pwd_md5=MD5Util.string2MD5(pwd_md5+timestap);

        AccessTokenRequestParam param = new AccessTokenRequestParam();
        //以手机号码作为登录账号
        param.setRealm("/tyrz/mobile");
        param.setUsername(username);
        param.setTimestamp(String.valueOf(timestap));
        param.setScope("sn");

        // Password mode sends the salted digest with the "ac_unifyac" expression; code mode sends
        // the typed code unhashed with "ac_dynamicpassword".
        if (!isChangeLoginType){
            param.setPassword(pwd_md5);
            param.setAuthCompExpr("ac_unifyac");
        }else{
            param.setPassword(loginAuth);
            param.setAuthCompExpr("ac_dynamicpassword");
        }


        //grantType 固定值
        param.setGrantType("password");

        // The call is asynchronous, and the result arrives only through the callbacks below.
        openamAPI.accessToken(getApplicationContext(), param, new AccessTokenRespHandle() {

            @Override
            public void onSucc(AccessTokenResp accessTokenResp){
                Toast.makeText(LoginActivity.this,"登录成功!",Toast.LENGTH_LONG).show();
                //保存accessToken和refreshToken
                OpenamStorage.saveAccessToken(accessTokenResp.getAccessToken());
                OpenamStorage.saveRefreshToken(accessTokenResp.getRefreshToken());
                loginResult(true,accessTokenResp.getAccessToken());
                // The activity finishes only on success; on an error the screen stays open so the
                // user can retry.
                finish();
            }

            @Override
            public void onError(com.g4b.g4bidssdk.openam.model.ErrorResp errorResp){
                Toast.makeText(LoginActivity.this,"登录失败!",Toast.LENGTH_LONG).show();
                // The server's error text is passed on, but loginResult ignores info on failure
                // and reports a fixed description instead.
                loginResult(false,errorResp.getError());
            }
        });
    }

    //请求短信验证码
    private void sendSms(String phonenum){
        // Sends the mobile number to CauAPI; a success shows a fixed toast, and an error shows the
        // server's message.
        SendMsmRequestParam sendMsmRequestParam = new SendMsmRequestParam();
        sendMsmRequestParam.setMobileNo(phonenum);
        cauAPI.sendMsm(LoginActivity.this, sendMsmRequestParam, new SendMsmRespHandle() {
            @Override
            public void onSucc(SendMsmResp sendMsmResp){
                Toast.makeText(LoginActivity.this,"调用发送短信验证码成功!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ErrorResp errorResp){
                //显示服务端返回的错误信息
                Toast.makeText(LoginActivity.this,errorResp.getMsg(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The static handle must be assigned before any login completes, because both branches
     * dereference it. On success it receives the access token.
     */
    public void loginResult(boolean isLoginSuccess,String info) {
        if (isLoginSuccess) {
            handle.Success(info);
        } else {
            com.g4b.g4bidssdk.model.Error error = new com.g4b.g4bidssdk.model.Error();
            error.setDescription("登录失败！");
            handle.Error(error);
        }
    }
}
