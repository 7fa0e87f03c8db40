/*
 * Shows one message's text, taken from the Message.DataBean that Frm_Message passes as JSON under
 * the data extra. On each resume it also requests that message's details by its AUTOID. The reply
 * is only logged before the loading dialog closes, so the screen keeps the text decoded in
 * onCreate.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Message;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class Frm_Message_details extends BaseActivity {
    TextView toptext;
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    LoadingDialog mLoading;
    TextView textView;
    Message.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_message_details);
        mBaseActivity = this;
        toptext = (TextView)findViewById(R.id.toptext);
        toptext.setText("查看信息");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        mLoading = new LoadingDialog(mBaseActivity);
        String JsonData = getIntent().getStringExtra("data");
        // Decoded in onCreate, which runs before onResume, so dataBean is already set when
        // getMessageData reads its AUTOID.
        dataBean=new Gson().fromJson(JsonData,Message.DataBean.class);
        textView = (TextView)findViewById(R.id.textView);
        textView.setText(dataBean.getMESSAGE());
    }
    @Override
    public void onResume() {
        super.onResume();
        getMessageData();
    }
    public void getMessageData()
    {
        try {
            mLoading.show();
            OkHttpUtils.get()
                    .url(mBaseActivity.mApp.getMessageDetails)
                    .addParams("autoid",dataBean.getAUTOID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }
                        @Override
                        public void onResponse(String json, int id) {
                            Log.e("1",json);
                            // Logging and dismissing the dialog is all that happens with a
                            // successful reply; a failed request shows its message as a toast in
                            // onError instead.
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }
}
