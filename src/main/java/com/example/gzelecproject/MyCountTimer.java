/*
 * Counts down 60 s in 1 s ticks. Each tick disables the button and shows the seconds left;
 * onFinish re-enables it and restores the text captured at construction.
 */
package com.example.gzelecproject;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：60秒内按钮不可用并显示剩余秒数，结束后恢复原文字。
 */
public class MyCountTimer extends CountDownTimer {

    private Button btn;
    private CharSequence text;//按钮原文字

    public MyCountTimer(Button btn) {
        super(60 * 1000, 1000);
        this.btn = btn;
        // Captured once, so build the timer while the button shows its normal text.
        this.text = btn.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Rounds up: 59400 ms left gives (59400 + 999) / 1000 = 60, so the first tick reads 60,
        // not 59.
        btn.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setText(text);
    }
}
