/*
 * Thin wrapper over the platform AlertDialog.Builder: each setter forwards to it and returns this
 * for chaining, and create() builds a dialog that the caller still has to show.
 */
package com.g4b.g4bidssdk.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容和两个按钮
 */
public class CustomDialog {

    public static class Builder {
        private AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * setCancelable(false) stops the back key and outside touches from closing the dialog, so
         * only a button closes it; AlertDialog buttons dismiss it by default.
         */
        public Dialog create() {
            //必须选择一个按钮
            return builder.setCancelable(false).create();
        }
    }
}
