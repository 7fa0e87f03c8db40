/*
 * Shows a static about screen whose only action is a back button that closes it, with the right
 * title-bar button hidden.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关于
 */
public class Frm_My_helpFeedBack extends BaseActivity {

	BaseActivity mBaseActivity;

	TextView toptext;
	LinearLayout leftBtn;
	
	private FrameLayout rightBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_my_helpfeedback);
		mBaseActivity=Frm_My_helpFeedBack.this;
		toptext=(TextView)findViewById(R.id.toptext);
		toptext.setText("关于");
		
		leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		
		// INVISIBLE hides the right slot but keeps its space, so the title bar keeps the same
		// layout as on the other screens.
		rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
	}
	
	
}
