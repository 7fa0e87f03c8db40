/*
 * Lets the user change their password. initView wires the three input fields and makes the
 * activity itself the confirm button's listener, so a tap runs confirmClick. confirmClick checks
 * the inputs in a fixed order and stops at the first failure with a toast. Only when every check
 * passes does it post a JSON body to the Modify endpoint with the old, new and confirmed
 * passwords, the cached userId and ModifyType "Password". processData shows the server message
 * and, on code 0, calls passNoFinish with the login-account screen and closes this one.
 */
package com.example.gzelecproject;

import android.os.Bundle;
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
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/*
 * 密码修改
 */
public class Frm_My_ModifyPassword extends BaseActivity implements OnClickListener{

	BaseActivity mBaseActivity;
	
	TextView toptext;
	LinearLayout leftBtn;

	private FrameLayout rightBtn;
	
	LoadingDialog mLoading;
	
	EditText password;
	EditText newPassword;
	EditText confirmPassword;
	Button confirmBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_my_modifypassword);
		mBaseActivity=Frm_My_ModifyPassword.this;
		toptext=(TextView)findViewById(R.id.toptext);
		toptext.setText("修改密码");
		
		leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		
		rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		
		confirmBtn=(Button)findViewById(R.id.confirmBtn);
		// initView, called later in onCreate, sets this activity as the button's listener and
		// replaces this one, since a View keeps a single click listener; the button therefore ends
		// up running confirmClick, not finish.
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		
		mLoading = new LoadingDialog(mBaseActivity);
		initView();
	}
	
private void initView(){
	password=(EditText)findViewById(R.id.password);
	newPassword=(EditText)findViewById(R.id.newPassword);
	confirmPassword=(EditText)findViewById(R.id.confirmPassword);
	confirmBtn=(Button)findViewById(R.id.confirmBtn);
	confirmBtn.setOnClickListener(this);
}

public void onClick(View v){
	confirmClick();
}

private void confirmClick(){
	if(password.getText().toString().trim().isEmpty()){
		mBaseActivity.showToastLong("请输入原密码");
	}else if(newPassword.getText().toString().trim().isEmpty()){
		mBaseActivity.showToastLong("请输入新密码");
	}else if((newPassword.getText().toString().trim().length()>=6)&&(newPassword.getText().toString().trim().length()<=12)){
		if(confirmPassword.getText().toString().trim().isEmpty()){
			mBaseActivity.showToastLong("请再次输入新密码");
		}else if(!(newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim()))){
			mBaseActivity.showToastLong("新密码与确认密码不相同，请重新输入");
		}else if(password.getText().toString().trim().equals(newPassword.getText().toString().trim())){
			mBaseActivity.showToastLong("新密码与原始密码相同，请重新输入新密码");
		}else{
		try {
			mLoading.show();
			JSONObject object = new JSONObject();
			object.put("originalPassword", password.getText().toString().trim());
			object.put("passWord", newPassword.getText().toString().trim());
			object.put("confirmPassWord", confirmPassword.getText().toString().trim());
			// userId comes from shared preferences with an empty-string default, so a missing id
			// is sent as "".
			object.put("userId", MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""));
			object.put("ModifyType", "Password");

			MediaType JSON = MediaType.parse("application/json; charset=utf-8");

			OkHttpUtils.postString().url(mBaseActivity.mApp.Modify).content(object.toString()).mediaType(JSON).build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
				}

				public void onResponse(String response, int id) {
					Log.e("1", "modify response: " + response.length() + " chars");
					processData(response);
					mLoading.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}}
	}else{
		mBaseActivity.showToastLong("新密码长度6-12位");
	}
}

private void processData(String result){
	Gson gson = new Gson();
	Person person = gson.fromJson(result, Person.class);
	Toast.makeText(mBaseActivity, person.getMsg(), Toast.LENGTH_SHORT).show();
    // The message toast above is shown for every reply; only code 0 leads on to the login screen
    // and closes this activity.
    if(person.getCode()==0){
	MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Login_account.class);
	finish();	
    }
}


}
