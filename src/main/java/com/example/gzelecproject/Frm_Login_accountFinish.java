/*
 * Collects real name, ID number, mobile and email for a user the account login did not mark as a
 * real person, pre-filling them from the Person JSON passed in. Confirm checks that all four
 * fields are filled and that the email matches a pattern, then runs face identity verification
 * with the name and ID number. Only on success does it send every field, plus the stored user id,
 * to the registration endpoint as GET parameters. A reply with code 0 saves name, ID and phone to
 * shared preferences, clears the form, opens the main tabs and finishes this screen.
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
import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class Frm_Login_accountFinish extends BaseActivity implements View.OnClickListener{
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    BaseActivity mBaseActivity;
    LoadingDialog mLoading;
    Button confirmBtn;

    EditText nameEdit;
    EditText idCardNumber;
    EditText phoneNumber;
    EditText email;

    private MyCountTimer timer;

    /**
     * Assigned once in onCreate from the intent extra; initView reads it, so initView must run
     * after that assignment.
     */
    private Person.DataBean personInfo;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_login_accountfinish);
        mBaseActivity=this;

        // The face SDK is initialised with the application context here, before any confirm tap
        // can call faceWithouLogin.
        G4BIDSCore.init(getApplicationContext());

        toptext=(TextView) findViewById(R.id.toptext);
        toptext.setText("全电登录完善信息");
        leftBtn=(LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new Button.OnClickListener() { //左上角返回按钮

            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn=(FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading = new LoadingDialog(mBaseActivity);

        // The "Person" extra holds the whole login reply JSON, so it is parsed with the same
        // Person class the login screen used.
        String data=getIntent().getStringExtra("Person");

        Gson g=new Gson();

        Person person=g.fromJson(data,Person.class);

        this.personInfo=person.getData();

        initView();
    }

    public void initView(){

        nameEdit=(EditText)findViewById(R.id.nameEdit);
        idCardNumber=(EditText)findViewById(R.id.idCardNumber);
        phoneNumber=(EditText)findViewById(R.id.phoneNumber);

        confirmBtn=(Button)findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);

        email=(EditText)findViewById(R.id.email);

        // Each field is filled only when its value is non-empty; isEmpty is called directly on the
        // getters, so the passed record must carry non-null name, ID, mobile and email.
        if (!this.personInfo.getName().isEmpty()){
            nameEdit.setText(this.personInfo.getName());
        }
        if (!this.personInfo.getCardId().isEmpty()){
            idCardNumber.setText(this.personInfo.getCardId());
        }
        if (!this.personInfo.getMobile().isEmpty()){
            phoneNumber.setText(this.personInfo.getMobile());
        }
        if (!this.personInfo.getEmail().isEmpty()){
            email.setText(this.personInfo.getEmail());
        }
        // Kept for the suserid parameter that regTable sends.
        userId=this.personInfo.getUserId();
    }

    /**
     * matches() must cover the whole string: 11 digits starting with 1, the second digit 3 to 9,
     * so "13912345678" passes and "12912345678" fails at the second digit.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    public static boolean isEmail(String email){
        if (null==email || "".equals(email)) return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirmBtn:
                // The checks run in field order and stop at the first failure, so only one prompt
                // shows per tap; the phone field is only checked for being non-empty.
                if (nameEdit.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入真实姓名");
                    return;
                }
                if (idCardNumber.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入身份证号");
                    return;
                }
                if (phoneNumber.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入手机号");
                    return;
                }

                if (email.getText().toString().trim().isEmpty()){
                    mBaseActivity.showToastLong("请输入电子邮箱");
                    return;
                }
                if (!isEmail(email.getText().toString().trim())){
                    mBaseActivity.showToastLong("请输入正确的电子邮箱");
                    return;
                }

                // Registration is reached only through Success, so a failed face check shows a
                // message and sends nothing; regTable rereads the fields when the callback fires,
                // so it sends their values at that moment.
                G4BIDSCore.faceWithouLogin(new FaceIdentityHandle2() {
                    @Override
                    public void Error(ErrorResp e) {
                        mBaseActivity.showToastLong("人脸识别失败");
                    }

                    @Override
                    public void Success(FaceIdentityResp2 response) {
                        mBaseActivity.showToastLong("实名成功");
                        regTable();
                    }

                },"faceSwiping","",nameEdit.getText().toString().trim(),idCardNumber.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Every field is sent trimmed as a query parameter, with ischeckperson fixed to "1" and
     * suserid taken from the login record.
     */
    private void regTable(){
        mLoading.show();

        OkHttpUtils.get().url("http://203.0.113.10:88/outsys/registration/saveUser")
                .addParams("sname",nameEdit.getText().toString().trim())
                .addParams("susercardid",idCardNumber.getText().toString().trim())
                .addParams("smobile",phoneNumber.getText().toString().trim())
                .addParams("semail",email.getText().toString().trim())
                .addParams("suserid",userId)
                .addParams("ischeckperson","1")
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

                // Passes the literal "loginClick" so processData takes the registration-result
                // branch.
                processData(response,"loginClick");

                mLoading.dismiss();
            }
        });
    }

    /**
     * Callers pass string literals, and identical literals are the same interned String, so the ==
     * checks on title match them.
     */
    private void processData(String content,String title){
        if (title=="getCode"){
            Gson g=new Gson();

            VerifyCode data=g.fromJson(content,VerifyCode.class);
            Toast.makeText(mBaseActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
            if (data.getCode()==0){
            }
        }
        if (title=="loginClick"){
            VerifyCode data=new Gson().fromJson(content,VerifyCode.class);
            Toast.makeText(mBaseActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
            // A non-zero code stops after the message and leaves the form filled for another try.
            if (data.getCode()!=0) return;

            // Only name, ID and phone are saved; the email is not stored, and the saved user id is
            // left as login set it.
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"userName",nameEdit.getText().toString().trim());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"idCard",idCardNumber.getText().toString().trim());
            MyProUtils.getInstance().setSharePreference(mBaseActivity,"phoneNum",phoneNumber.getText().toString().trim());

            nameEdit.setText("");
            idCardNumber.setText("");
            phoneNumber.setText("");
            email.setText("");

            MyProUtils.getInstance().passNoFinish(mBaseActivity,TabHost.class);

            finish();
        }
    }
}
