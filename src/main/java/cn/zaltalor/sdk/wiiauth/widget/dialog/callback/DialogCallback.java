/*
 * Lets the host app supply its own loading dialog: create it and fill its text. It also gives the
 * theme that ConfirmDialog and LoadingDialog pass to their constructors.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.callback;

import android.app.Dialog;
import android.content.Context;

/**
 * 创建对话框并设置其提示文字
 */
public interface DialogCallback {

    Dialog createDialog(Context context);

    void setMessage(Dialog dialog, CharSequence msg);

    /**
     * @return 对话框主题，0 为默认
     */
    int getStyle();
}
