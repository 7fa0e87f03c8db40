/*
 * Runs once at process start. It stores the application context in a static field, then in order
 * runs a package check on API 23 and up, installs a default OkHttp client for OkHttpUtils,
 * configures the SDK logger and registers a default loading-dialog callback with ConfirmDialog.
 * getAppContext hands the stored context to other code and returns null if read before onCreate
 * has run.
 */
package cn.zaltalor.sdk.wiiauth;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.ui.Logger;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.LoadingDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.callback.DialogCallback;

import com.example.sdtverify.sdtVerify;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

public class WaApplication extends Application {
    /**
     * Written once in onCreate; null until then.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        verifyPackage();
        initHttpClient();
        initSdkConfig();
        initDialogs();
    }

    private void verifyPackage() {
        // On devices below API level 23 the package check is skipped entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            sdtVerify.a(getPackageName());
        }
    }

    private void initDialogs() {
        DialogCallback defLoadingCallback = new DialogCallback() {
            @Override
            public Dialog createDialog(Context context) {
                return new LoadingDialog(context);
            }

            @Override
            public void setMessage(Dialog dialog, CharSequence msg) {
                TextView tvMsg = dialog.findViewById(R.id.tv_msg);
                // A dialog layout without tv_msg is left unchanged instead of failing.
                if (tvMsg != null) {
                    tvMsg.setText(msg);
                }
            }

            @Override
            public int getStyle() {
                return 0;
            }
        };
        ConfirmDialog.init(null, defLoadingCallback);
    }

    private void initHttpClient() {
        // Uses default client settings; OkHttpUtils requests made after this go through this one
        // client.
        OkHttpClient client = new OkHttpClient();
        OkHttpUtils.initClient(client);
    }

    private void initSdkConfig() {
        new Logger.SdkConfigBuilder(this)
                .setLogSwitch(true)
                .setGlobalTag("wasdk")
                .setConsoleSwitch(true)
                .setHeadSwitch(false)
                .setLogDir("")
                .setBorderSwitch(true)
                .setLogFilter(Log.VERBOSE);
        Log.d("wasdk", "HOST:https://rz.weijing.gov.cn/api/");
    }

    public static Context getAppContext() {
        return appContext;
    }
}
