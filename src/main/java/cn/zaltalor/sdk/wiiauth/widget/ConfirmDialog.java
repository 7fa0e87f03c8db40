/*
 * Two-button confirmation dialog. init stores a shared DialogCallback that supplies the theme for
 * every ConfirmDialog built afterwards, and hands the loading callback to LoadingDialog. The
 * constructor inflates wa_dialog_confirm and wires both buttons. The message, button texts and
 * listeners are set afterwards, and each click dismisses first, then runs the matching listener if
 * one is set.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.widget.dialog.LoadingDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/**
 * 确认对话框：提示文字，取消和确定按钮；点击任一按钮先关闭对话框再执行其监听
 */
public class ConfirmDialog extends Dialog {

    /**
     * Static and read in the constructor, so init must run before a dialog is built for its theme
     * to apply; dialogs built earlier keep theme 0.
     */
    private static DialogCallback confirmCallback;

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * 对话框初始化
     *
     * @param confirm 确认框的主题来源，null 为默认
     * @param loading 加载框的创建方式，null 为默认的 LoadingDialog
     */
    public static void init(DialogCallback confirm, DialogCallback loading) {
        confirmCallback = confirm;
        LoadingDialog.callback = loading;
    }

    public ConfirmDialog(Context context) {
        // Theme 0 makes Dialog fall back to the context's default dialog theme.
        super(context, confirmCallback == null ? 0 : confirmCallback.getStyle());
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wa_dialog_confirm);
        messageView = findViewById(R.id.tv_dialog_message);
        negativeButton = findViewById(R.id.btn_dialog_negative);
        positiveButton = findViewById(R.id.btn_dialog_positive);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no cancel listener is set; the listener then runs
                // with the dialog already gone.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * 只保留确定按钮
     */
    public void showConfirmButton() {
        // Hides only the cancel button. GONE also removes its space from the layout, unlike
        // INVISIBLE.
        negativeButton.setVisibility(View.GONE);
    }
}
