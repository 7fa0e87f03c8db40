/*
 * Shows the signed-in user's account, phone number, name and ID card number. onCreate builds the
 * title bar, then initView fills the four text views from values cached in shared preferences.
 * getInfo then asks the server for fresh details keyed by the cached userId, and when the reply
 * parses with code 0, processData overwrites the cached values on screen. The loading dialog is
 * shown before the request and dismissed in both the error and success callbacks.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.MyInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的信息 展示
 */
public class Frm_My_Info extends BaseActivity {

	BaseActivity mBaseActivity;
	
	TextView toptext;
	LinearLayout leftBtn;
	
	private FrameLayout rightBtn;
	
	LoadingDialog mLoading;
	
	TextView accountText;
	TextView phoneNumber;
	TextView nameText;
	TextView idCardText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_my_info);
		mBaseActivity=Frm_My_Info.this;
		toptext=(TextView)findViewById(R.id.toptext);
		toptext.setText("我的信息");
		
		leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		
		

		rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
		// INVISIBLE hides the right title-bar button but, unlike GONE, keeps its space in the
		// layout.
		rightBtn.setVisibility(View.INVISIBLE);
		
		mLoading = new LoadingDialog(mBaseActivity);
		
		// initView must run before getInfo, because processData writes into the text views that
		// initView looks up; the cached values also give something to show while the request is
		// pending.
		initView();
		getInfo();
	}

private void initView(){
	
	accountText=(TextView)findViewById(R.id.accountText);
	phoneNumber=(TextView)findViewById(R.id.phoneNumber);
	nameText=(TextView)findViewById(R.id.nameText);
	idCardText=(TextView)findViewById(R.id.idCardText);
	
	// Each preference falls back to an empty string, so a missing key shows a blank field.
	accountText.setText((String)MyProUtils.getInstance().getSharePreference(mBaseActivity, "account", ""));
	phoneNumber.setText((String)MyProUtils.getInstance().getSharePreference(mBaseActivity, "phoneNum", ""));
	nameText.setText((String)MyProUtils.getInstance().getSharePreference(mBaseActivity, "userName", ""));
	idCardText.setText((String)MyProUtils.getInstance().getSharePreference(mBaseActivity, "idCard", ""));
}

private void getInfo(){
	try {
		mLoading.show();
		OkHttpUtils.get().url(mBaseActivity.mApp.CheckAccountInfo).addParams("userId", (String)MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", "")).build()
		.execute(new StringCallback() {
			public void onError(Call call, Exception e, int id) {
				 Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
				 mLoading.dismiss();
			}
			public void onResponse(String response, int id) {
				processData(response);
				mLoading.dismiss();
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
}

private void processData(String result){
	Gson gson = new Gson();
	MyInfo person = gson.fromJson(result, MyInfo.class);
    // A nonzero code leaves the cached values from initView on screen unchanged.
    if(person.getCode()==0){
    	MyInfo.DataBean personInfo = person.getData();
    	accountText.setText(personInfo.getAccount());
    	phoneNumber.setText(personInfo.getMobile());
    	nameText.setText(personInfo.getName());
    	idCardText.setText(personInfo.getIdCardNum());
    }
}


}
