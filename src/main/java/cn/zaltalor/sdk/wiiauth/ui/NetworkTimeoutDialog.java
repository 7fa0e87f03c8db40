/*
 * Shows a confirm-only dialog saying the network timed out, and hands the caller's listener to the
 * dialog as its confirm listener.
 */
package cn.zaltalor.sdk.wiiauth.ui;

import android.content.Context;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

/**
 * 网络超时弹窗
 */
public class NetworkTimeoutDialog {

    public static void show(Context context, View.OnClickListener onClickListener){
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("网络超时，请检查您的网络是否畅通");
        dialog.showConfirmButton();
        dialog.setConfirmListener(onClickListener);
        dialog.show();
    }
}
