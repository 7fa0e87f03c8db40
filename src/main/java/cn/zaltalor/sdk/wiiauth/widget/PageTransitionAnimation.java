/*
 * Fade-out lasting 300 ms. applyTransformation lowers alpha from 1 to 0 as interpolated time goes
 * from 0 to 1. The listener installed in the constructor calls the optional AnimationCallback when
 * the animation ends.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.zaltalor.sdk.wiiauth.widget.anim.AnimationCallback;

/**
 * 页面转场：旧页面淡出，结束时执行回调
 */
public class PageTransitionAnimation extends Animation {

    private AnimationCallback callback;

    public PageTransitionAnimation() {
        setDuration(300);
        // A later setAnimationListener call would replace this listener and stop the callback, so
        // end handling belongs in setCallback.
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Halfway through, interpolatedTime 0.5 gives alpha 0.5; at the end alpha is 0.
        t.setAlpha(1 - interpolatedTime);
    }
}
