/*
 * Single callback invoked once an animation, such as the page fade-out, ends.
 */
package cn.zaltalor.sdk.wiiauth.widget.anim;

/**
 * 动画结束回调
 */
public interface AnimationCallback {

    void onAnimationFinished();
}
