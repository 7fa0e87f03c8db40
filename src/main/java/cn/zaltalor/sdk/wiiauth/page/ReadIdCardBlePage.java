/*
 * Shows the layout for reading an ID card over Bluetooth, with one button whose click handling the
 * caller supplies.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 描述：蓝牙读取身份证页
 */

public class ReadIdCardBlePage extends BasePage {
    private Button readButton;

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.page_read_idcard_ble;
    }

    @Override
    public void initViews() {
        super.initViews();
        readButton = findViewById(R.id.btn_read_idcard);
    }

    /**
     * readButton is looked up in initViews, so this must run after it; a null listener clears the
     * handler.
     */
    public void setBtnListener(View.OnClickListener listener) {
        readButton.setOnClickListener(listener);
    }
}
