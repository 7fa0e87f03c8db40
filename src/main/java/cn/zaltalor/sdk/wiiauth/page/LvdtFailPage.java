/*
 * Shows the liveness-failure layout with a single button, and the caller supplies what a click on
 * it does.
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
 * 描述：活体检测失败页
 */

public class LvdtFailPage extends BasePage {
    private Button detectAgainButton;

    public LvdtFailPage(Context context) {
        super(context);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.page_lvdt_fail;
    }

    @Override
    public void initViews() {
        super.initViews();
        detectAgainButton = findViewById(R.id.btn_detect_again);
    }

    /**
     * detectAgainButton is looked up in initViews, so this works only after that has run; passing
     * null clears the click handler.
     */
    public void setBtnListener(View.OnClickListener listener) {
        detectAgainButton.setOnClickListener(listener);
    }
}
