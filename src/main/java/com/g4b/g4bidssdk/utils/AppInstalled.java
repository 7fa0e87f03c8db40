/*
 * Static helpers that check whether a package is installed and prompt the user when the signing
 * app cannot be reached: one opens a dialog leading to system settings, the other drives the
 * ezy.boost.update UpdateManager to offer a download. check wires a checker, parser, prompter and
 * download listener into one UpdateManager run. The checker does not fetch from the URL and the
 * parser ignores its input, returning a fixed UpdateInfo whose flags come from check's arguments.
 * Every method here is static, although the class extends Activity.
 */
package com.g4b.g4bidssdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.g4b.g4bidssdk.R;

import ezy.boost.update.DefaultPromptClickListener;
import ezy.boost.update.ICheckAgent;
import ezy.boost.update.IUpdateAgent;
import ezy.boost.update.IUpdateChecker;
import ezy.boost.update.IUpdateParser;
import ezy.boost.update.IUpdatePrompter;
import ezy.boost.update.OnDownloadListener;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.io.File;

public class AppInstalled extends Activity {
    static UpdateInfo mInfo;
    static UpdateError mError = null;
    static File mTmpFile, mApkFile;

    static OnDownloadListener mOnNotificationDownloadListener;
    static OnDownloadListener mOnDownloadListener;
    static OnFailureListener mOnFailureListener;

    /**
     * 检查是否安装APP
     */
    public static boolean isAppInstalled(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 提示安装APP
     */
    public static void showAppInstalledHint(final Context context) {
        // Turns on the library's debug mode and allows downloads on any network, then runs check
        // as a manual, forced, non-silent, ignorable update with notification ID 998.
        UpdateManager.setDebuggable(true);
        UpdateManager.setWifiOnly(false);
        check(true, true, true, false, true, 998, context);
    }

    /**
     * 提示关联启动
     */
    public static void ifBindSuccess(final Context context) {

        // 创建一个View，并且将布局文件xml文件填充成view对象
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout's root gets no parent layout params.
        View textEntryView = factory.inflate(R.layout.dialog_app_guanlian, null);
        AlertDialog.Builder ad = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);

        ad.setView(textEntryView);

        ad.setPositiveButton("确定前往", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.BASE) {
                    // Both branches open the general settings screen rather than a page for a
                    // specific app.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        ad.create().show();
    }


    public static void check(
            final boolean isManual,
            final boolean hasUpdate,
            final boolean isForce,
            final boolean isSilent,
            final boolean isIgnorable,
            final int notifyId,
            final Context context) {
        UpdateManager
                .create(context)
                .setChecker(new IUpdateChecker() {
                    @Override
                    public void check(ICheckAgent agent, String url) {
                        Log.e("ezy.update", "checking");
                        // Supplies an empty string instead of requesting the URL, so what follows
                        // depends only on the parser.
                        agent.setInfo("");
                    }
                })
                .setUrl("http://client.waimai.baidu.com/message/updatetag")
                .setManual(isManual)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        // source is never read; hasUpdate, isForce, isIgnorable and isSilent come
                        // from check's arguments, and the rest are fixed values.
                        UpdateInfo info = new UpdateInfo();
                        info.hasUpdate = hasUpdate;
                        info.versionCode = 414;
                        info.versionName = "v4.1.4";
                        info.url = "http://shouji.360tpcdn.com/xmMx-YdentzuWS-Ah5cbx13k9xjKtzzChManOZuhtWt5f_lgKln55rhB9B6ANA7GdEmkjv4QnGu-e8Tvqg7pIxyKih0NEl48q3qLxDSrxnA1.apk?sign=7c80358b55fa96f4";
                        info.md5 = "55b9dc19731a6c281892c7d35690f476";
                        info.size = 20149314;
                        info.isForce = isForce;
                        info.isIgnorable = isIgnorable;
                        info.isSilent = isSilent;
                        return info;
                    }
                })
                .setPrompter(new IUpdatePrompter() {
                    @Override
                    public void prompt(IUpdateAgent agent) {
                        // Skips the dialog when the host Activity is finishing, since a new window
                        // cannot be attached to it.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        UpdateInfo info = agent.getInfo();
                        // Renders info.size in a short unit form, such as megabytes for the fixed
                        // 20149314-byte size.
                        String size = Formatter.formatShortFileSize(context, info.size);
                        String text = String.format("最新版本：%1$s\n版本大小：%2$s", info.versionName, size);
                        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                        dialog.setIcon(R.mipmap.app_icon);
                        dialog.setTitle("下载提示");
                        // The dialog cannot be dismissed by back or by an outside touch, so the
                        // user must leave through its buttons.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        // Sizes below are in dp and are converted with this density: at density
                        // 2.0 the text is capped at 500 px and padded 50, 30, 50 and 0 px.
                        float ratio = context.getResources().getDisplayMetrics().density;

                        TextView tv = new TextView(context);
                        tv.setMovementMethod(new ScrollingMovementMethod());
                        tv.setVerticalScrollBarEnabled(true);
                        tv.setTextSize(14);
                        tv.setMaxHeight((int) (250 * ratio));
                        Button bn = new Button(context);
                        bn.setText("确定");
                        bn.setTextColor(Color.BLUE);
                        dialog.setView(tv, (int) (25 * ratio), (int) (15 * ratio), (int) (25 * ratio), 0);
                        DefaultPromptClickListener mClickAgent = new DefaultPromptClickListener(agent, true);
                        // Only a forced update gets text and a positive button, and that button
                        // hands the click to DefaultPromptClickListener, which acts through the
                        // agent.
                        if (info.isForce) {
                            tv.setText("您需要下载市民证书APP才能继续使用" + "\n\n" + text);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", mClickAgent);
                        }
                        dialog.show();
                    }
                })
                .setOnDownloadListener(new OnDownloadListener() {
                    // Holds the progress dialog from onStart so later callbacks can update and
                    // close it.
                    ProgressDialog mDialog;
                    @Override
                    public void onStart() {
                        ProgressDialog dialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialog.setTitle("提示");
                        dialog.setMessage("正在下载市民证书APP，请稍候......");
                        dialog.setIcon(R.mipmap.app_icon);
                        dialog.setIndeterminate(false);
                        // A maximum of 100 lets the percent from onProgress be set directly.
                        dialog.setMax(100);
                        dialog.setCancelable(false);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.show();
                        mDialog = dialog;
                    }

                    @Override
                    public void onProgress(int percent) {
                        // Progress that arrives with no dialog, such as after onFinish, is
                        // ignored.
                        if (mDialog != null)
                            mDialog.setProgress(percent);
                    }

                    @Override
                    public void onFinish() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            // Cleared so a repeated onFinish or a late onProgress does nothing.
                            mDialog = null;
                        }
                    }
                }).check();
    }
}
