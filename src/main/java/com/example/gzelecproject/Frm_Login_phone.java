/*
 * Runs the phone-number login screen: the user requests an SMS verify code, then logs in with
 * phone and code, and a bottom sheet offers switching to account or identity-card login. Clicks
 * from the screen and from the sheet all arrive in the single onClick switch. Both network calls
 * show mLoading and hand the reply to processData with a tag string that picks the parse. A
 * successful login stores the user id and card id, then either opens Frm_Login_phoneFinish when
 * the profile lacks a name or card id, or replaces this screen with TabHost.
 */
package com.example.gzelecproject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class Frm_Login_phone extends BaseActivity implements View.OnClickListener{
	
	private Button cancelBtn;
	private Button accountLogin;
	private Button phoneLogin;
	private Button idCardLogin;
	private Dialog dialog;
	private View inflate;
	BaseActivity mBaseActivity;
	LoadingDialog mLoading;//加载框
	TextView toptext;
	LinearLayout  leftBtn ;
	private FrameLayout rightBtn;
	private EditText phoneNumber;
	private EditText verifyCode;
	private Button getCodeBtn;
	private Button loginBtn;
	private MyCountTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_login_phone);
		mBaseActivity = this;
		
		toptext = (TextView) findViewById(R.id.toptext);
		toptext.setText("手机号验证登录");
		leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
		// Unlike the identity-card screens, the back control is hidden here.
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		// mLoading must exist before initView wires the buttons whose handlers show it.
		mLoading = new LoadingDialog(mBaseActivity);
		initView();
	}
	private void initView(){
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
	}
	//获取验证码
	private void getCode() {
		// Empty input only shows a prompt; the else branch holds the whole request, so nothing
		// else runs.
		if(phoneNumber.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入手机号");
		}
		else {
			//倒计时
			if(timer == null){
				timer = new MyCountTimer(getCodeBtn);
			}
			// The countdown starts before the request; one MyCountTimer is created and restarted
			// on later requests.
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
						// A failed request stops the countdown and calls onFinish directly so its
						// finish handling runs immediately.
						timer.cancel();
						timer.onFinish();
					}
					@Override
					public void onResponse(String response,int id) {
						processData(response,"getCode");
						mLoading.dismiss();
					}
				});
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	//登录按钮点击
	public void loginClick(String phoneNumber,String verifyCode) {
		// Does no input checks itself; the loginBtn case in onClick rejects empty values first and
		// passes them trimmed.
		try {
			 mLoading.show();  
			JSONObject object = new JSONObject();
			object.put("mobile", phoneNumber);
			object.put("verifyCode", verifyCode);
			// The fixed loginType "Mobile" goes in the body sent to LoginInterface, which carries
			// no password field.
			object.put("loginType", "Mobile");
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			OkHttpUtils
			.postString()
			.url(mBaseActivity.mApp.LoginInterface)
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
					processData(response,"loginClick");
					 mLoading.dismiss();
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void processData(String JsonData,String title) {
		if(title == "getCode") {
			Gson gson = new Gson();
			VerifyCode verifyCode = gson.fromJson(JsonData, VerifyCode.class);
			Toast.makeText(mBaseActivity, verifyCode.getMsg(),Toast.LENGTH_SHORT).show();
			if(verifyCode.getCode() == 0) {
			}
		}
		if(title == "loginClick") {
			//清空文本框
			phoneNumber.setText("");
			// Both fields are cleared on every login reply, before the result code is checked.
			verifyCode.setText("");
			Gson gson = new Gson();
			Person person = gson.fromJson(JsonData, Person.class);
			Toast.makeText(mBaseActivity, person.getMsg(),Toast.LENGTH_SHORT).show();
			if(person.getCode() == 0) {
				Person.DataBean personInfo = person.getData();
				MyProUtils.getInstance().setSharePreference(mBaseActivity, "userId", personInfo.getUserId());
				MyProUtils.getInstance().setSharePreference(mBaseActivity, "idCard", personInfo.getCardId());
				// An empty name or card id on the returned profile sends the user to
				// Frm_Login_phoneFinish with the raw reply JSON under "Person"; this screen is not
				// finished, so back returns here.
				if(personInfo.getName().isEmpty()||personInfo.getCardId().isEmpty()) {
					Intent intent = new Intent();
					intent.setClass(mBaseActivity,Frm_Login_phoneFinish.class);
					intent.putExtra("Person", JsonData);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent();
					intent.setClass(mBaseActivity,TabHost.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	//其他方式登录 按钮点击
	public void otherWayClick(View v) {
		//创建对话框
		dialog = new Dialog(mBaseActivity, R.style.ActionSheetDialogStyle);
		// A new dialog and layout are built on every call, and the dialog field then points to the
		// newest one, which the phoneLogin and cancelBtn cases dismiss.
		inflate = LayoutInflater.from(mBaseActivity).inflate(R.layout.bottom_actionsheetdialog, null);
		accountLogin =  (Button)inflate.findViewById(R.id.accountLogin);
		phoneLogin =  (Button)inflate.findViewById(R.id.phoneLogin);
		idCardLogin =  (Button)inflate.findViewById(R.id.idCardLogin);
		cancelBtn =  (Button)inflate.findViewById(R.id.cancelBtn);
		accountLogin.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
		idCardLogin.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		//将布局设置给  Dialog  
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With bottom gravity, y is the offset in pixels up from the bottom edge, so the sheet
		// sits 20 px above it.
		lp.y = 20;  // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();//显示对话框 
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		//弹框 账号密码登录选项按钮点击
		case R.id.accountLogin:
			// The sheet is not dismissed in this case or in the idCardLogin case, only when the
			// next screen opens.
			MyProUtils.getInstance().passNoFinish(mBaseActivity, Frm_Login_account.class);
			break;
		//弹框 手机号验证码登录选项按钮点击
		case R.id.phoneLogin:
			// Choosing phone login only closes the sheet, since this is already the phone login
			// screen.
			dialog.dismiss();//关闭 底部dialog
			break;
		//弹框  身份证号登录选项按钮点击
		case R.id.idCardLogin:
			MyProUtils.getInstance().passNoFinish(mBaseActivity, Frm_Login_idCard.class);
			break;
		//弹框  取消按钮点击
		case R.id.cancelBtn:
			dialog.dismiss();//关闭 底部dialog
			break;
		//获取验证码
		case R.id.getCodeBtn:
			getCode();
			break;
		//登录按钮点击
		case R.id.loginBtn:
			// Both fields are checked after trim, so input of only spaces is rejected before
			// loginClick runs.
			if(phoneNumber.getText().toString().trim().isEmpty()) {
				mBaseActivity.showToastLong("请输入手机号码");
				return ;
			}
			if(verifyCode.getText().toString().trim().isEmpty()) {
				mBaseActivity.showToastLong("请输入验证码");
				return ;
			}
			try {
				loginClick(phoneNumber.getText().toString().trim(), verifyCode.getText().toString().trim());
			}catch(Exception e) {
				e.printStackTrace();
				mBaseActivity.showToastLong(e.getMessage());
			}
			break;
		default:
			break;
		}
	}
}
