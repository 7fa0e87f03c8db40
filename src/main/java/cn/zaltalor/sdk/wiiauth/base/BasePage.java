/*
 * Base for a flow page built as a FrameLayout. Every constructor funnels into the three-argument
 * one, which inflates the subclass layout into this view and then calls initViews, so subclasses
 * find their child views there.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 认证流程中的一页：构造时填充 getInflateView 的布局并调用 initViews
 */
public abstract class BasePage extends FrameLayout {

    public BasePage(Context context) {
        this(context, null);
    }

    public BasePage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both getInflateView and initViews run inside the super constructor call of a subclass,
        // before its field initializers, so they must not rely on the subclass's own fields.
        LayoutInflater.from(context).inflate(getInflateView(), this, true);
        initViews();
    }

    public abstract int getInflateView();

    public void initViews() {
    }
}
