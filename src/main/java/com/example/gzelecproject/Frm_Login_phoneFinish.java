/*
 * Second step of a phone-number login: shows the name and ID card number that arrived as a JSON
 * Person in the intent, lets the user correct them, and posts them to the completion endpoint.
 * onCreate must decode the extra into personInfo before initView runs, because initView fills the
 * fields from it. loginClick checks the input and sends the request, and the reply goes to
 * processData. On code 0, processData saves the returned userId and card number to shared
 * preferences and moves on to TabHost.
 */
package com.example.gzelecproject;

import android.os.Bundle;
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
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class Frm_Login_phoneFinish extends BaseActivity {
    TextView toptext;
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    LoadingDialog mLoading;
    private Person.DataBean personInfo;
    EditText nameEdit;
    EditText idCardNumber;
    Button confirmBtn;
    /**
     * Comes from the incoming Person data, not from any field, and is sent unchanged with the
     * request, so the user cannot edit it.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_login_phonefinish);
        mBaseActivity = this;
        toptext = (TextView)findViewById(R.id.toptext);
        toptext.setText("手机号登录");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout)findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        mLoading = new LoadingDialog(mBaseActivity);
        // The Person extra is decoded before initView, which reads personInfo to prefill both
        // fields.
        String json = this.getIntent().getStringExtra("Person");
        Gson gson = new Gson();
        Person person = gson.fromJson(json, Person.class);
        personInfo = person.getData();
        initView();
    }
    public void initView(){
        nameEdit = (EditText)findViewById(R.id.nameEdit);
        idCardNumber = (EditText)findViewById(R.id.idCardNumber);
        confirmBtn = (Button)findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClick();
            }
        });
        nameEdit.setText(personInfo.getName());
        idCardNumber.setText(personInfo.getCardId());
        userId = personInfo.getUserId();
    }
    private void loginClick()
    {
        // Input is trimmed before the check, so a name of only spaces counts as empty and stops
        // here with a toast; the same trimmed text is what gets sent.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入姓名");
            return;
        }
        if (idCardNumber.getText().toString().trim().isEmpty()) {
            mBaseActivity.showToastLong("请输入身份证号");
            return;
        }
        try {
            mLoading.show();
            JSONObject object = new JSONObject();
            object.put("name",nameEdit.getText().toString().trim());
            object.put("idCardNum",idCardNumber.getText().toString().trim());
            // The body is a JSON object with the keys name, idCardNum and userId; the card number
            // travels under idCardNum, not under the field's own name.
            object.put("userId",userId);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpUtils.postString()
                    .url(mBaseActivity.mApp.PhoneComplete)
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
                        public void onResponse(String json, int id) {
                            // Logs only the length of the reply, not its content.
                            Log.e("1","completion response: " + json.length() + " chars");
                            processData(json);
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ep) {
            // Failures of the request itself arrive in onError; this catch covers exceptions
            // raised while building the JSON body or the call.
            ep.printStackTrace();
        }
    }
    private void processData(String json){
        // Both fields are cleared before the code is checked, so a rejected attempt also leaves
        // them empty.
        nameEdit.setText("");
        idCardNumber.setText("");
        Gson gson = new Gson();
        Person person = gson.fromJson(json, Person.class);
        // The server's msg is shown for every reply, success or not.
        Toast.makeText(mBaseActivity, person.getMsg(), Toast.LENGTH_SHORT).show();
        if (person.getCode() == 0) {
            Person.DataBean personInfo = person.getData();
            // The userId and card number saved here come from the response, not from what was
            // sent; Frm_Matter and Frm_Message later read userId from these preferences for their
            // requests.
            MyProUtils.getInstance().setSharePreference(mBaseActivity, "userId", personInfo.getUserId());
            MyProUtils.getInstance().setSharePreference(mBaseActivity, "idCard", personInfo.getCardId());
            MyProUtils.getInstance().passNoFinish(mBaseActivity, TabHost.class);
            // Finishing after opening TabHost takes this screen off the back stack, so Back does
            // not return to it.
            finish();
        }
    }
}
