/*
 * Shows the account-and-password sign-in screen, and on opening first asks the server whether the
 * installed version is current, offering a browser download if it is not. Tapping login checks
 * that both fields are filled, then posts them as JSON with a fixed login type. On a reply with
 * code 0 the user's details are stored in shared preferences. A real-person flag of "1" then opens
 * the main tab screen and closes this one; any other flag passes the raw reply to the
 * information-completion screen. A bottom sheet switches to phone or ID-card sign-in, and this
 * activity is the click listener for the login button and for every sheet button.
 */
package com.example.gzelecproject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class Frm_Login_account extends BaseActivity implements View.OnClickListener {
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    BaseActivity mBaseActivity;
    /**
     * Shared by the version check and the login request; each request shows it first, and both the
     * error and response callbacks dismiss it.
     */
    LoadingDialog mLoading;
    private Button loginBtn;
    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_login_account);
        // Kept as the context for toasts, dialogs and intents inside the anonymous callbacks,
        // where this would refer to the callback object instead.
        mBaseActivity=this;

        toptext=(TextView) findViewById(R.id.toptext);
        toptext.setText("账号密码登录");
        leftBtn=(LinearLayout) findViewById(R.id.leftBtn);
        // Both header buttons are hidden, so this screen offers no header navigation.
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn=(FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading=new LoadingDialog(mBaseActivity);

        initView();

        // Must come after mLoading is created, because getVersion shows the spinner straight away.
        getVersion();

    }


    /**
     * Reads versionName for this package; if any exception occurs the result is an empty string,
     * so callers always get a value rather than an error.
     */
    public String version() {
        String versionName;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            Log.e("1", versionName);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Sends the installed version name as the onlineVersion query parameter to the app's version
     * endpoint; version() is called again for the parameter and for the dialog text.
     */
    public void getVersion(){
        Log.e("1",version());

        mLoading.show();

        OkHttpUtils.get().url(mBaseActivity.mApp.getVersion)
                .addParams("onlineVersion",version())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("1",e.getMessage());

                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();

                mLoading.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("1",response);

                mLoading.dismiss();

                Gson g=new Gson();

                VerifyCode data=g.fromJson(response,VerifyCode.class);
                // The prompt appears only when the returned message exactly equals the fixed
                // update text; any other message leaves the screen as it is, and the dialog shows
                // the installed version from version(), not one sent by the server.
                if (data.getMsg().equals("请更新到最新版本")){
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // prompt, so it can only be left through its single button.
                    new AlertDialog.Builder(mBaseActivity).setCancelable(false).setTitle("提示").setMessage("发现新版本"+version()).setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Uri uri = Uri.parse("http://203.0.113.10:88/outsys/open/download/2");//下载链接
                            // An ACTION_VIEW intent hands the download address to whichever app
                            // can open it, and this activity stays underneath.
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);//打开链接跳转到浏览器
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Only the login button is wired here; the sheet buttons are wired each time otherwise-login
     * opens its dialog.
     */
    private void initView(){

        account=(EditText)findViewById(R.id.account);
        password=(EditText)findViewById(R.id.password);

        loginBtn=(Button)findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
    }

    ///////////登录接口//////////////////////
    public void accountLogin(String accountNum,String passWd) {
        mLoading.show();

        try {
            //参数
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("accountNum", accountNum);
            paramsObject.put("passWord", passWd);
            paramsObject.put("loginType", "Account");

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            OkHttpUtils
                    .postString()
                    .url(mBaseActivity.mApp.LoginInterface)
                    .content(paramsObject.toString())
                    .mediaType(JSON)
                    .build()
                    .execute(new StringCallback() {//post
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();

                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Logs only the reply's length, so the user data in it stays out of
                            // the log.
                            Log.e("1","login response: " + response.length() + " chars");

                            // Runs before the spinner is dismissed; on success processData may
                            // start another screen and finish this one.
                            processData(response);

                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the reply into Person and always shows the server's message; the fields are stored
     * and the next screen chosen only when the code is 0.
     */
    private void processData(String content){
        Gson g=new Gson();

        Person data=g.fromJson(content,Person.class);
        Toast.makeText(mBaseActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
        if (data.getCode()==0){
            Person.DataBean personInfo=data.getData();

            // The account saved is the typed text, not a server value, so it must be stored before
            // the fields are cleared below.
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"account",account.getText().toString());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"userId",personInfo.getUserId());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"userName",personInfo.getName());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"idCard",personInfo.getCardId());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"phoneNum",personInfo.getMobile());

            account.setText("");
            password.setText("");

            // "1" means the user is already verified and goes straight to the main tabs, finishing
            // this screen; otherwise the whole reply JSON travels under the "Person" key, and this
            // screen stays on the back stack.
            if (personInfo.getIsRealPeople().equals("1")){
                Intent intent= new Intent();
                intent.setClass(mBaseActivity, TabHost.class);
                startActivity(intent);

                finish();
            }else{
                Intent intent= new Intent();
                intent.setClass(mBaseActivity, Frm_Login_accountFinish.class);
                intent.putExtra("Person",content);
                startActivity(intent);
            }
        }
    }

    //忘记密码
    public void forgotPasswordClick(View view){
        MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_ForgetPassword.class);
    }

    //其他方式登录
    private Dialog dialog;
    private View inflate;
    private Button accountLogin;
    private Button phoneLogin;
    private Button idCardLogin;
    private Button cancelBtn;
    public void otherWayClick(View view){
        // Each call builds a fresh dialog and rebinds the sheet buttons, replacing the dialog
        // field, so onClick always dismisses the most recently opened sheet.
        dialog = new Dialog(mBaseActivity, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mBaseActivity).inflate(R.layout.bottom_actionsheetdialog, null);
        accountLogin=(Button)inflate.findViewById(R.id.accountLogin);
        phoneLogin=(Button)inflate.findViewById(R.id.phoneLogin);
        idCardLogin=(Button)inflate.findViewById(R.id.idCardLogin);
        cancelBtn=(Button)inflate.findViewById(R.id.cancelBtn);

        accountLogin.setOnClickListener(Frm_Login_account.this);
        phoneLogin.setOnClickListener(Frm_Login_account.this);
        idCardLogin.setOnClickListener(Frm_Login_account.this);
        cancelBtn.setOnClickListener(Frm_Login_account.this);

        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    @Override
    public void onClick(View v) {
        // Sheet buttons exist only after otherWayClick has set the dialog, so the dismiss cases
        // never run with a null dialog; choosing account login only closes the sheet because this
        // is already the account screen.
        switch (v.getId()){
            case R.id.accountLogin:
                dialog.dismiss();
                break;
            case R.id.phoneLogin:
                // Phone and ID-card choices open their screens without dismissing the sheet first.
                MyProUtils.getInstance().passNoFinish(mBaseActivity, Frm_Login_phone.class);
                break;
            case R.id.idCardLogin:
                MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Login_idCard.class);
                break;
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            case R.id.loginBtn:
                // Both checks trim first, so whitespace-only input counts as empty, and the same
                // trimmed values are sent; a password typed as " abc " is sent as "abc".
                if (account.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入红盾网账号");
                    return;
                }
                if (password.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入密码");
                    return;
                }

                try {
                    accountLogin(account.getText().toString().trim(),password.getText().toString().trim());
                }catch (Exception ex){
                    ex.printStackTrace();
                    mBaseActivity.showToastLong(ex.getMessage());
                }
                break;
            default:
                break;
        }
    }
}
