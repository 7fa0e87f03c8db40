/*
 * Reads an ID card over NFC with a page that adds nothing beyond choosing its layout resource: it
 * looks up no views and exposes no setters.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 描述：NFC读取身份证页
 */

public class ReadIdCardNfcPage extends BasePage {
    public ReadIdCardNfcPage(Context context) {
        super(context);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        // The only override: the layout resource that this page uses.
        return R.layout.page_read_idcard_nfc;
    }
}
