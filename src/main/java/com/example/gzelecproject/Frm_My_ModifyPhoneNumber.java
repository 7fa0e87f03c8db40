/*
 * Lets the user change the bound phone number with a verification code. onClick routes the two
 * buttons. getCode checks the number, starts a countdown on the code button and requests a code
 * for that mobile. confirmClick checks that password, number and code are filled in, then posts
 * them to the Modify endpoint with the cached userId and ModifyType "Mobile". Both replies go
 * through processData, which uses the title string to choose the response type; only a successful
 * confirm reply closes the screen.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/*
 * 修改手机号码
 */
public class Frm_My_ModifyPhoneNumber extends BaseActivity implements OnClickListener{

	BaseActivity mBaseActivity;
	
	TextView toptext;
	LinearLayout leftBtn;

	private FrameLayout rightBtn;	
	
	LoadingDialog mLoading;
	
	EditText password;
	EditText phoneNumber;
	EditText verifyCode;
	Button getCodeBtn;
	Button confirmBtn;
	
	//验证码用
	private MyCountTimer timer;   

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_my_modifyphonenumber);
		mBaseActivity=Frm_My_ModifyPhoneNumber.this;
		toptext=(TextView)findViewById(R.id.toptext);
		toptext.setText("修改手机号码");
		
		leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		
		rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		
		mLoading = new LoadingDialog(mBaseActivity);
		initView();
	}
	
	public void initView(){
		password=(EditText)findViewById(R.id.password);
		phoneNumber=(EditText)findViewById(R.id.phoneNumber);
		verifyCode=(EditText)findViewById(R.id.verifyCode);
		getCodeBtn=(Button)findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		confirmBtn=(Button)findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
	}

	public void onClick(View v){
		switch(v.getId()){
		case R.id.getCodeBtn:
			getCode();
			break;
		case R.id.confirmBtn:
			confirmClick();
			break;
		default:
			break;
		}
	}
	
	private void getCode(){
		if(phoneNumber.getText().toString().trim().isEmpty()){
			mBaseActivity.showToastLong("请输入手机号");
		}else if(!isMobileNO(phoneNumber.getText().toString().trim())){
			mBaseActivity.showToastLong("请输入正确的手机号");
		}else{
			// The countdown is created once and reused, so later taps restart the same timer bound
			// to getCodeBtn.
			if (timer == null) {    
				timer = new MyCountTimer(getCodeBtn);    
	        }
	        // The countdown starts before the request is sent, so the button is already counting
	        // while the network call runs.
	        timer.start(); 
		try {
			mLoading.show();
			OkHttpUtils.get().url(mBaseActivity.mApp.GetVerifyCode).addParams("mobile", phoneNumber.getText().toString().trim()).build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e, int id) {
					 Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
					 mLoading.dismiss();
					 // onFinish is called by hand right after cancel, so the timer's end-of-count
					 // handling runs now rather than when the count would have expired.
					 timer.cancel();
					 timer.onFinish();
				}
				public void onResponse(String response, int id) {
					processData(response,"getCode");
					mLoading.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	private void confirmClick(){
		// Checks run in the order password, number, code and stop at the first empty field with a
		// toast; only when all three are filled is the request built.
		if(password.getText().toString().trim().isEmpty()){
			mBaseActivity.showToastLong("请输入密码");
		}else if(phoneNumber.getText().toString().trim().isEmpty()){
			mBaseActivity.showToastLong("请输入手机号码");
		}else if(verifyCode.getText().toString().trim().isEmpty()){
			mBaseActivity.showToastLong("请输入验证码");
		}else{
		try {
			mLoading.show();
			JSONObject object = new JSONObject();
			object.put("passWord", password.getText().toString().trim());
			object.put("mobile", phoneNumber.getText().toString().trim());
			object.put("verifyCode", verifyCode.getText().toString().trim());
			object.put("userId", MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""));
			object.put("ModifyType", "Mobile");

			MediaType JSON = MediaType.parse("application/json; charset=utf-8");

			OkHttpUtils.postString().url(mBaseActivity.mApp.Modify).content(object.toString()).mediaType(JSON).build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
				}

				public void onResponse(String response, int id) {
					Log.e("1", "modify response: " + response.length() + " chars");
					processData(response,"confirmClick");
					mLoading.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	private void processData(String result,String title){
		// title selects the model the reply is parsed into: "getCode" replies become VerifyCode,
		// and "confirmClick" replies become Person. Both branches show the server message.
		if(title=="getCode"){
		Gson gson = new Gson();
		VerifyCode code = gson.fromJson(result, VerifyCode.class);
		Toast.makeText(mBaseActivity, code.getMsg(), Toast.LENGTH_SHORT).show();
	    if(code.getCode()==0){
	    	
	    }
		}
		
		if(title=="confirmClick"){
			Gson gson = new Gson();
			Person person = gson.fromJson(result, Person.class);
			Toast.makeText(mBaseActivity, person.getMsg(), Toast.LENGTH_SHORT).show();
			// Code 0 means the number was changed, so the screen closes; any other code leaves the
			// inputs in place for another try.
			if(person.getCode()==0){
				mBaseActivity.finish();
			}
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// The regex needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
		// matches tests the whole string, so "13812345678" passes, while "12812345678" (second
		// digit 2) and "1381234567" (ten digits) fail.
		String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Empty or null input is rejected before the regex runs.
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}
}
