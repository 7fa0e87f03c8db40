/*
 * Takes a person record passed as JSON in the "data" extra, shows its name and card number for
 * editing, and runs the G4B SDK face check against the typed values when the next button is
 * pressed. onCreate must run first: it initialises the SDK and parses dataBean, which initView and
 * the face callback both read. A successful check goes on to Frm_Login_idCardFinishSecond with the
 * updated record when the record has no mobile number, and to TabHost otherwise, closing this
 * screen.
 */
package com.example.gzelecproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Person;
import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle2;
import com.google.gson.Gson;

public class Frm_Login_idCardFinishFirst extends BaseActivity implements View.OnClickListener{
	
	private Person.DataBean dataBean;
	BaseActivity mBaseActivity;
	TextView toptext;
	LinearLayout  leftBtn ;
	private FrameLayout rightBtn;
	Button nextBtn;
	EditText nameEdit;
	EditText idCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_login_idcardfinishfirst);
		mBaseActivity = this;
		// The SDK is initialised on every creation, so it is ready before nextBtnClick can call
		// faceWithouLogin.
		G4BIDSCore.init(getApplicationContext());
		toptext = (TextView) findViewById(R.id.toptext);
		toptext.setText("身份证号验证");
		leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		
		// The extra is a Gson-serialised Person.DataBean; the same key carries it onward to the
		// second screen.
		String JsonData = getIntent().getStringExtra("data");
		Gson gson = new Gson();
		dataBean = gson.fromJson(JsonData, Person.DataBean.class);
		initView();
	}
	private void initView() {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		idCardNumber = (EditText) findViewById(R.id.idCardNumber);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// A missing name shows as an empty field, which the empty-name check in nextBtnClick then
		// rejects until the user types one.
		if(dataBean.getName()!=null){nameEdit.setText(dataBean.getName());}else{nameEdit.setText("");}
		idCardNumber.setText(dataBean.getCardId());
		
	}
	//下一步 按钮
	private void nextBtnClick() {
		// Both fields are checked after trim, so input of only spaces counts as empty and no face
		// check starts.
		if(nameEdit.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入姓名");
			return;
		}
		if(idCardNumber.getText().toString().trim().isEmpty()) {
			mBaseActivity.showToastLong("请输入身份证号");
			return;
		}
		// The face check runs asynchronously; its outcome arrives only through Error or Success
		// below, and the trimmed name and card number are its last two arguments.
		G4BIDSCore.faceWithouLogin(new FaceIdentityHandle2() {
            @Override
            public void Error(ErrorResp errorResp){
            	mBaseActivity.showToastLong("人脸识别失败");
            }

            @Override
            public void Success(FaceIdentityResp2 response) {
            	mBaseActivity.showToastLong("人脸识别成功");
            	//未绑定手机号，跳转补全信息
            	if(dataBean.getMobile().isEmpty()) {
            		// The name and card id typed here are written back, so the second screen shows
            		// the ones the face check used.
            		dataBean.setName(nameEdit.getText().toString().trim());
            		dataBean.setCardId(idCardNumber.getText().toString().trim());
            		Intent intent = new Intent();
            		intent.setClass(mBaseActivity,Frm_Login_idCardFinishSecond.class);
            		// The record is serialised again with Gson so Frm_Login_idCardFinishSecond can
            		// parse it from the same "data" key.
            		intent.putExtra("data", new Gson().toJson(dataBean));
            		startActivity(intent);
            	}
            	//已绑定手机号，进入首页
            	else {
                	Intent intent = new Intent();
                	intent.setClass(mBaseActivity,TabHost.class);
                	startActivity(intent);
                	// Only this branch finishes the screen; after the other branch, back
                	// navigation returns here.
                	finish();
            	}
            }

        },"faceSwiping","",nameEdit.getText().toString().trim(),idCardNumber.getText().toString().trim());  
	}
	/**
	 * Parses a login reply as Person and, when its code is 0, stores the user id and card id in
	 * shared preferences before opening TabHost.
	 */
	private void processData(String JsonData) {
		Gson gson = new Gson();
		Person person = gson.fromJson(JsonData, Person.class);
		Toast.makeText(mBaseActivity, person.getMsg(),Toast.LENGTH_SHORT).show();
		if(person.getCode() == 0) {
			Person.DataBean personInfo = person.getData();
			MyProUtils.getInstance().setSharePreference(mBaseActivity, "userId", personInfo.getUserId());
			MyProUtils.getInstance().setSharePreference(mBaseActivity, "idCard", personInfo.getCardId());
			MyProUtils.getInstance().passNoFinish(mBaseActivity, TabHost.class);
		}
	}
	@Override
	public void onClick(View v) {
		//下一步
		nextBtnClick();
	}
}
