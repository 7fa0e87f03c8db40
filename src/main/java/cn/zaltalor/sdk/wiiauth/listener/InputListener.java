/*
 * Generic callback that hands over a finished input value of type T.
 */
package cn.zaltalor.sdk.wiiauth.listener;

/**
 * 输入完成监听
 */
public interface InputListener<T> {

    void onInput(T input);
}
