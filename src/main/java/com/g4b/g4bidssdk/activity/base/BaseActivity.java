/*
 * Base for the SDK's screens: onCreate registers the activity with ActivityList, inflates the
 * subclass's layout and then calls its init(), and onDestroy unregisters it. A single
 * ProgressDialog is built lazily by getInStanceProgress and reused by later show and hide calls.
 * Both calls post to the UI thread, so any thread may call them.
 */
package com.g4b.g4bidssdk.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * SDK页面的基类：设置布局、调用init()，提供加载框
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The activity is registered before its layout is set and removed again in onDestroy, so
        // ActivityList holds it for its whole life.
        ActivityList.getInstance().addActivity(this);
        setContentView(getLayoutId());
        // init() runs after setContentView, so subclasses can look up their views there.
        init();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the window of the destroyed
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ActivityList.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    protected abstract void init();

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 显示加载框（任意线程可调用）
     */
    public void getInStanceProgress(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context of the first call builds the dialog; later calls reuse that dialog
                // whatever context they pass.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("加载中...");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
        });
    }

    /**
     * 关闭加载框（任意线程可调用）
     */
    public void getDisProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 验证手机号码：第1位为1，第2位为3～9中的一个，后面9位数字
     */
    public static boolean isMobile(String number) {
        // matches() needs the whole string to fit, so "13812345678" passes, while "12812345678"
        // (second digit 2) and any 12-digit string fail; null and empty are rejected before the
        // regex.
        return !TextUtils.isEmpty(number) && number.matches("[1][3-9]\\d{9}");
    }
}
