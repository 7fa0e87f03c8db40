/*
 * Signs in with only an ID number: the login button checks that the field is not blank, then posts
 * JSON with the number and loginType "IdCard" to the same login interface the account screen uses.
 * On a reply with code 0, any null mobile, ID or name is replaced with "", and the user id and
 * returned ID are saved to preferences. The record, with its ID replaced by the typed number, is
 * then serialised to JSON and passed to the next step's screen, which opens while this one stays
 * with its field cleared. The bottom sheet switches to account or phone login.
 */
package com.example.gzelecproject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class Frm_Login_idCard extends BaseActivity implements View.OnClickListener {
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    BaseActivity mBaseActivity;
    LoadingDialog mLoading;

    private Button loginBtn;
    private EditText idCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_login_idcard);
        mBaseActivity=this;

        toptext=(TextView) findViewById(R.id.toptext);
        toptext.setText("身份证号登录");
        leftBtn=(LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn=(FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading=new LoadingDialog(mBaseActivity);

        initView();
    }

    private void initView(){

        idCardNumber=(EditText)findViewById(R.id.idCardNumber);

        loginBtn=(Button)findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
    }

    ///////////登录//////////////////////
    public void IdCardLogin(String idCard) {
        try {
            // The spinner is shown inside the try, and both request callbacks dismiss it.
            mLoading.show();

            //参数
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("idCardNum", idCard);
            // The body carries only the ID number and login type, with no password field.
            paramsObject.put("loginType", "IdCard");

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
                            Log.e("1",e.getMessage());

                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();

                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // The reply is handed over without being logged, and the spinner
                            // closes after processData has started any next screen.
                            processData(response);

                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void processData(String content){
        Gson g=new Gson();

        // The server's message is always shown; the record is handled only when the code is 0.
        Person data=g.fromJson(content,Person.class);
        Toast.makeText(mBaseActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
        if (data.getCode()==0){
            Person.DataBean personInfo=data.getData();

            // Gson leaves out null fields by default, so replacing nulls with "" keeps these keys
            // in the JSON passed on and lets later code call string methods on them.
            if (personInfo.getMobile()==null){personInfo.setMobile("");}
            if (personInfo.getCardId()==null){personInfo.setCardId("");}
            if (personInfo.getName()==null){personInfo.setName("");}

            MyProUtils.getInstance().setSharePreference(mBaseActivity,"userId",personInfo.getUserId());
            // The ID saved here is the server's value, stored before the next lines overwrite it
            // with the typed number, so preferences keep the returned ID while the next screen
            // gets the typed one.
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"idCard",personInfo.getCardId());

            Intent intent= new Intent();
            intent.setClass(mBaseActivity, Frm_Login_idCardFinishFirst.class);
            personInfo.setCardId(idCardNumber.getText().toString().trim());
            // The record goes under the "data" key as JSON, unlike the account flow, which passes
            // the whole reply under "Person".
            intent.putExtra("data",new Gson().toJson(personInfo));
            startActivity(intent);

            // The field is cleared after the next screen starts; this activity is not finished, so
            // going back shows an empty field.
            idCardNumber.setText("");
        }
    }

    private Dialog dialog;
    private View inflate;
    private Button accountLogin;
    private Button phoneLogin;
    private Button idCardLogin;
    private Button cancelBtn;
    /**
     * Each call builds a fresh sheet dialog and rebinds its buttons, replacing the dialog field
     * that onClick dismisses.
     */
    public void otherWayClick(View view){
        dialog = new Dialog(mBaseActivity, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mBaseActivity).inflate(R.layout.bottom_actionsheetdialog, null);
        accountLogin=(Button)inflate.findViewById(R.id.accountLogin);
        phoneLogin=(Button)inflate.findViewById(R.id.phoneLogin);
        idCardLogin=(Button)inflate.findViewById(R.id.idCardLogin);
        cancelBtn=(Button)inflate.findViewById(R.id.cancelBtn);

        accountLogin.setOnClickListener(Frm_Login_idCard.this);
        phoneLogin.setOnClickListener(Frm_Login_idCard.this);
        idCardLogin.setOnClickListener(Frm_Login_idCard.this);
        cancelBtn.setOnClickListener(Frm_Login_idCard.this);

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
        // Choosing ID-card login only closes the sheet because this is already that screen;
        // account and phone choices open their screens without dismissing it.
        switch (v.getId()){
            case R.id.accountLogin:
                MyProUtils.getInstance().passNoFinish(mBaseActivity, Frm_Login_account.class);
                break;
            case R.id.phoneLogin:
                MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Login_phone.class);
                break;
            case R.id.idCardLogin:
                dialog.dismiss();
                break;
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            case R.id.loginBtn:
                // Only a blank check is made, with no format check, and the trimmed number is what
                // gets sent.
                if (idCardNumber.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入身份证");
                    return;
                }

                try {
                    IdCardLogin(idCardNumber.getText().toString().trim());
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
