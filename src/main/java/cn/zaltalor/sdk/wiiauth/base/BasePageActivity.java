/*
 * Shows one BasePage at a time inside a shared layout with a nav bar, a title bar and a custom
 * keyboard. BaseActivity.onCreate calls initContent only after the launch extras pass, and
 * initContent binds the views and the KeyboardHelper, so those fields stay null until then.
 * showPage swaps the page in place. switchPage swaps it with a slide-in from above, and can first
 * run a transition on the parent frame. Subclasses implement onPageAttached, which is called each
 * time a page becomes current.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.KeyboardHelper;
import cn.zaltalor.sdk.wiiauth.widget.TitleBar;
import cn.zaltalor.sdk.wiiauth.widget.anim.AnimationCallback;
import cn.zaltalor.sdk.wiiauth.widget.PageTransitionAnimation;

public abstract class BasePageActivity extends BaseActivity {

    private LinearLayout activityLayout;
    private KeyboardView keyboardView;
    private KeyboardHelper keyboardHelper;

    public RelativeLayout navbar;
    public RelativeLayout navbarBack;
    public TextView titleText;
    public TextView moreButton;
    public FrameLayout pageParent;
    public RelativeLayout pageContainer;
    public TitleBar titleBar;
    /**
     * Holds the single child of pageContainer; showPage and replacePage replace it.
     */
    public BasePage currentPage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_page;
    }

    @Override
    public void initContent() {
        super.initContent();

        activityLayout = (LinearLayout) findViewById(R.id.layout_activity);
        pageParent = (FrameLayout) findViewById(R.id.layout_page_parent);
        pageContainer = (RelativeLayout) findViewById(R.id.layout_page);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        keyboardView = (KeyboardView) findViewById(R.id.kbview);
        navbarBack = (RelativeLayout) findViewById(R.id.navbar_back);
        titleText = (TextView) findViewById(R.id.navbar_title);
        moreButton = (TextView) findViewById(R.id.navbar_more);
        navbar = (RelativeLayout) findViewById(R.id.navbar);

        // 键盘辅助类
        keyboardHelper = new KeyboardHelper(keyboardView);
        keyboardHelper.setupDismissOnTouch(activityLayout);
        keyboardHelper.measureKeyboardHeight();
    }

    public void hideMoreButton() {
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(null);
    }

    public void setMoreButton(@DrawableRes int resId, View.OnClickListener listener) {
        moreButton.setVisibility(View.VISIBLE);

        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moreButton.setCompoundDrawables(drawable, null, null, null);
        moreButton.setOnClickListener(listener);
    }

    public void setBackButton(View.OnClickListener listener) {
        // A null listener hides the back area. A non-null listener does not make it visible again
        // here.
        if (listener == null) {
            navbarBack.setVisibility(View.GONE);
        }
        navbarBack.setOnClickListener(listener);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }

    /**
     * 页面被添加到容器
     */
    public abstract void onPageAttached(BasePage basePage);

    /**
     * 显示页面
     */
    public void showPage(BasePage basePage) {
        // A null page is ignored and the current page stays.
        if (basePage != null) {
            currentPage = basePage;

            // Clearing the container first keeps exactly one page attached.
            pageContainer.removeAllViews();
            pageContainer.addView(currentPage);
            pageContainer.setVisibility(View.VISIBLE);
            onPageAttached(currentPage);
        }
    }

    private PageTransitionAnimation transitionAnimation;

    /**
     * 切换页面
     *
     * @param animated 是否有切换页面动画
     */
    public void switchPage(final BasePage page, boolean animated) {
        // Animated: the parent transition runs first, the old page is hidden when it ends, then
        // the new page slides in with no delay. Not animated: the page is swapped at once and its
        // slide-in waits 400 ms.
        if (animated) {
            startPageAnimation(new AnimationCallback() {
                @Override
                public void onAnimationFinished() {
                    // The first switch has no previous page.
                    if (currentPage != null) {
                        currentPage.setVisibility(View.GONE);
                    }
                    replacePage(page, 0);
                }
            });
        } else {
            replacePage(page, 400);
        }
    }

    /**
     * 显示页面
     * @param startDelay 转场动画开始时间
     */
    private void replacePage(BasePage basePage, int startDelay) {
        if (basePage != null) {
            currentPage = basePage;

            pageContainer.removeAllViews();
            pageContainer.addView(currentPage);
            onPageAttached(currentPage);
            animatePageIn(startDelay);
        }
    }

    private void startPageAnimation(AnimationCallback callback) {
        // Created once and reused; each start gets the callback from the latest switchPage call.
        if (transitionAnimation == null) {
            transitionAnimation = new PageTransitionAnimation();
        }
        transitionAnimation.setCallback(callback);
        pageParent.startAnimation(transitionAnimation);
    }

    private void animatePageIn(int startDelay) {
        pageContainer.getHeight();
        // The slide starts a full container height above its resting place. Example: a measured
        // height of 600 animates translationY from -600 to 0 over 400 ms.
        AuthUtil.MeasuredSize size = AuthUtil.measureView(pageContainer);

        float translationY = -size.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(pageContainer, "translationY", translationY, 0);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set only when the animator actually starts, so during startDelay
                // the container keeps whatever visibility it had.
                pageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setStartDelay(startDelay);
        animator.start();
    }
}
