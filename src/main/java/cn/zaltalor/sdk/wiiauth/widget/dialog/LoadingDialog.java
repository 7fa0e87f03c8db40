/*
 * Keeps one shared loading dialog at a time. Builder.display closes any current dialog, creates a
 * new one from the static callback or as this class, then sets its text and cancelability. It
 * shows the dialog and records it in current. dismissDialog and cancelLoading close and forget
 * that instance; both are static, so any page can end the loading state.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/**
 * 加载提示框：with(context).message(..).cancelable(..).display() 显示，同一时刻只有一个
 */
public class LoadingDialog extends Dialog {

    /**
     * 由 ConfirmDialog.init 设置；未设置时直接使用本类
     */
    public static DialogCallback callback;
    /**
     * The dialog last shown by display, or null once closed; while set it keeps a reference to its
     * Context.
     */
    private static Dialog current;

    public LoadingDialog(Context context) {
        super(context, callback == null ? 0 : callback.getStyle());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wa_dialog_loading);
        // Builder.display overrides this with its own cancelable flag, which defaults to false.
        setCancelable(false);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Dismisses only a dialog still showing, but always clears current so the next display starts
     * fresh.
     */
    public static void dismissDialog() {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
    }

    public static void cancelLoading() {
        if (current != null) {
            // cancel, unlike dismiss, also notifies the dialog's cancel listener before closing
            // it.
            current.cancel();
            current = null;
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private boolean cancelable;

        Builder(Context context) {
            this.context = context;
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void display() {
            dismissDialog();
            // With a callback set, createDialog decides the dialog type and layout, so the tv_msg
            // lookup only runs against this class's own layout.
            Dialog dialog = callback != null ? callback.createDialog(context) : new LoadingDialog(context);
            if (callback != null) {
                callback.setMessage(dialog, message);
            } else {
                ((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            current = dialog;
        }
    }
}
