/*
 * Completes an identity-card login by binding a phone number: it shows the name and card number
 * from the Person.DataBean JSON in the "data" extra, requests an SMS verify code, then posts name,
 * card number, phone and code together. Both requests show mLoading, created in onCreate, and
 * dismiss it in each callback; their replies go to processData, which picks the parse by the tag
 * string the caller passes. On a reply with code 0 the user id and card id are saved to shared
 * preferences and TabHost replaces this screen.
 */
package com.example.gzelecproject;

import android.content.Intent;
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
import com.example.gzelecproject.list.VerifyCode;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class Frm_Login_idCardFinishSecond extends BaseActivity implements View.OnClickListener{
	
	LoadingDialog mLoading;
	Person.DataBean dataBean;
	BaseActivity mBaseActivity;
	TextView toptext;
	LinearLayout  leftBtn ;
	Button getCodeBtn;
	Button confirmBtn;
	EditText nameEdit;
	EditText idCardNumber;
	EditText phoneNumber;
	EditText verifyCode;
	private FrameLayout rightBtn;
	/**
	 * Created on the first code request and reused afterwards, bound to getCodeBtn for the
	 * countdown.
	 */
	private MyCountTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_login_idcardfinishsecond);
		mBaseActivity = this;
		
		toptext = (TextView) findViewById(R.id.toptext);
		toptext.setText("身份证号登录");
		leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		
		String JsonData = getIntent().getStringExtra("data");
		Gson gson = new Gson();
		// dataBean must be set before initView, which reads its name and card id.
		dataBean = gson.fromJson(JsonData, Person.DataBean.class);
		initView();
		// Built before any click can reach getCode or confirmBtnClick, which both show it.
		mLoading = new LoadingDialog(mBaseActivity);
	}
	public void initView() {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		idCardNumber = (EditText) findViewById(R.id.idCardNumber);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		
		nameEdit.setText(dataBean.getName());
		idCardNumber.setText(dataBean.getCardId());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.getCodeBtn:
			getCode();
			break;
		//确认按钮点击
		case R.id.confirmBtn:
			confirmBtnClick();
			break;
		default:
			break;
		}
	}
	//获取验证码
	private void getCode() {
		if(phoneNumber.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入手机号");
			return;
		}
		//倒计时
		if(timer == null){
			timer = new MyCountTimer(getCodeBtn);
		}
		// The countdown starts before the request is sent, so the button counts down while the
		// server call is pending.
		timer.start();
		try {
			mLoading.show();
			OkHttpUtils
			.get()
			.url(mBaseActivity.mApp.GetVerifyCode)
			.addParams("mobile", phoneNumber.getText().toString().trim())
			.build()
			.execute(new StringCallback(){
				@Override
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
					// On a network error the countdown is cancelled and onFinish is called
					// directly, so the finish handling runs at once instead of after the full
					// countdown.
					timer.cancel();
					timer.onFinish();
				}
				@Override
				public void onResponse(String response,int id) {
					// The tag "getCode" selects the VerifyCode parse in processData.
					processData(response,"getCode");
					mLoading.dismiss();
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	//确认按钮点击
	private void confirmBtnClick() {
		if(phoneNumber.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入手机号");
			return;
		}
		if(verifyCode.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入验证码");
			return;
		}
		try {
			mLoading.show();
			JSONObject object = new JSONObject();
			// Name and card number come from the edit fields, not from dataBean, so any change the
			// user makes here is what gets sent.
			object.put("idCardNum", idCardNumber.getText().toString().trim());
			object.put("name", nameEdit.getText().toString().trim());
			object.put("mobile", phoneNumber.getText().toString().trim());
			object.put("verifyCode", verifyCode.getText().toString().trim());
			// The body goes as a JSON string with a UTF-8 content type, not as form parameters.
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			OkHttpUtils
			.postString()
			.url(mBaseActivity.mApp.IdCardComplete)
			.content(object.toString())
			.mediaType(JSON)
			.build()
			.execute(new StringCallback(){
				@Override
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
				}
				@Override
				public void onResponse(String response,int id) {
					// Only the reply length is logged, not its body.
					Log.e("1","completion response: " + response.length() + " chars");
					processData(response,"confirmBtnClick");
					mLoading.dismiss();
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void processData(String JsonData,String title) {
		// Only the two literal tags used by the callbacks above reach here, each selecting one
		// branch: the reply is parsed as VerifyCode for getCode and as Person for confirmBtnClick.
		if(title == "getCode") {
			Gson gson = new Gson();
			VerifyCode verifyCode = gson.fromJson(JsonData, VerifyCode.class);
			Toast.makeText(mBaseActivity, verifyCode.getMsg(),Toast.LENGTH_SHORT).show();
			if(verifyCode.getCode() == 0) {
			}
		}
		if(title == "confirmBtnClick") {
			//清空文本框
			phoneNumber.setText("");
			// Along with the phone field, the code field is cleared on every completion reply,
			// before the result code is checked, so a failed attempt needs both typed in again.
			verifyCode.setText("");
			Gson gson = new Gson();
			Person person = gson.fromJson(JsonData, Person.class);
			Toast.makeText(mBaseActivity, person.getMsg(),Toast.LENGTH_SHORT).show();
			if(person.getCode() == 0) {
				Person.DataBean personInfo = person.getData();
				// The keys "userId" and "idCard" are the same ones the other login screens write
				// through MyProUtils.
				MyProUtils.getInstance().setSharePreference(mBaseActivity, "userId", personInfo.getUserId());
				MyProUtils.getInstance().setSharePreference(mBaseActivity, "idCard", personInfo.getCardId());
				//跳转到    首页
				Intent intent = new Intent();
				intent.setClass(mBaseActivity,TabHost.class);
				startActivity(intent);
				// Finishing removes this screen so back from TabHost does not return to it.
				finish();
			}
		}
	}
}
