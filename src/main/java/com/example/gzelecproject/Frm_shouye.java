/*
 * Home screen activity: on each resume it asks the server for the unread-message count and shows
 * it as a badge on the top-right button, which opens the message list. The top-left button opens
 * the QR scanner when the camera is usable. A scan result that comes back with result code
 * SCAN_RESULT_OK is shown in a toast and a dialog, then passed as the "result" extra to
 * Frm_shouye_web. Two image buttons open the matter and delivery screens without finishing this
 * one, and pressing back twice within two seconds ends the process.
 */
package com.example.gzelecproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.HasMessage;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.jauker.widget.BadgeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class Frm_shouye extends BaseActivity {

    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    private ImageButton shixiangBtn;
    private ImageButton kuaidiBtn;
    TextView toptext;
    BaseActivity mBaseActivity;
    LoadingDialog mLoading;
    /**
     * Attached to rightBtn in onCreate; its count is changed only by processData.
     */
    BadgeView badgeView;
    private int REQUEST_CODE = 1;//请求码
    /**
     * Result code expected from the scanner screen on a successful scan; onActivityResult reacts
     * to this value alone and does not look at the request code.
     */
    private int SCAN_RESULT_OK = 0xA1;//返回码

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features are fixed once content has been
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.frm_firstpage);

        //动态控制标题内容以及显示哪些按钮
        mBaseActivity = this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("首页");

        leftBtn=(LinearLayout) findViewById(R.id.leftBtn);

        rightBtn=(FrameLayout)findViewById(R.id.rightBtn);

        //信息界面
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mBaseActivity,Frm_Message.class);
                startActivity(intent);
            }
        });

        mLoading = new LoadingDialog(mBaseActivity);
        badgeView = new BadgeView(mBaseActivity);
        // The badge is drawn over rightBtn, so the unread count appears on the message button
        // itself.
        badgeView.setTargetView(rightBtn);
        badgeView.setBadgeMargin(0, 5, 5, 0);

        //调转到扫码界面
        ImageView imageView_title = (ImageView)findViewById(R.id.img_title);
        imageView_title.setImageResource(R.drawable.top_navbar_saoma_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera check gates the scanner; when it fails, only a toast asks the user to
                // grant the camera permission.
                if (CommonUtil.isCameraCanUse()) {
                    Intent intent = new Intent(mBaseActivity, CaptureActivity.class);
                    /**
                     * 参数1: 打开的意图
                     * 参数2: 请求码
                     */
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Toast.makeText(mBaseActivity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //调转到事项界面
        shixiangBtn = (ImageButton)findViewById(R.id.shixiangBtn);
        shixiangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Matter.class);
            }
        });

        //调转到快递界面
        kuaidiBtn = (ImageButton)findViewById(R.id.kuaidiBtn);
        kuaidiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Delivery.class);
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always exceed the 2000 ms window.
     */
    private long  exitTime = 0;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at t shows the hint and stores t; a press at t+1500 is within 2000
            // ms and exits; a press at t+2500 shows the hint again and resets the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(Frm_shouye.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the event stops the default back handling, so the first press does not
            // close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //**************************************************************************************************
    //判断是否有未读消息
    private void hasMessage(){
        // The dialog is dismissed in both callbacks, so it stays up until the request either
        // answers or fails.
        mLoading.show();
        try
        {
            // GET to the HasMessage address with the stored userId; an empty string is sent when
            // no userId is stored.
            OkHttpUtils.get()//
                    .url(mBaseActivity.mApp.HasMessage)
                    .addParams("userId",((String) MyProUtils.getInstance().getSharePreference(mBaseActivity,"userId", "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //出错时，弹出提示信息
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        //取得返回值并解析
                        @Override
                        public void onResponse(String data, int id) {
                            Log.e("1", data);
                            processData(data);
                            mLoading.dismiss();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //将数据解析
    private void processData(String json){
        Gson gson = new Gson();
        HasMessage mHasMessage= gson.fromJson(json, HasMessage.class);
        // Only a code of 0 updates the badge; any other code leaves the previous count in place.
        if (mHasMessage.getCode()==0){
            badgeView.setBadgeCount(mHasMessage.getData());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshing here rather than in onCreate updates the badge each time the user comes back,
        // for example from the message screen.
        hasMessage();
    }

    /**
     * 方法: 可以接收到扫描二维码界面传递过来的数据(结果码)
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SCAN_RESULT_OK) {
            // The scanned text is read from the "qr_scan_result" extra and handed to
            // Frm_shouye_web, which decides whether to show it as a page or as plain text.
            Bundle bundle = data.getExtras();
            //显示扫描到的内容
            String scanResult = bundle.getString("qr_scan_result");
            Toast.makeText(mBaseActivity, scanResult, Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(mBaseActivity).setTitle("")//设置对话框标题
                    .setMessage(scanResult)//设置显示的内容
                    .setPositiveButton("确定", null).show();
            startActivity(new Intent(mBaseActivity, Frm_shouye_web.class).putExtra("result", scanResult));
        }
    }
}
