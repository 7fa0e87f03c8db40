/*
 * Runs a task on a new background thread and delivers its result on the main thread, passing both
 * steps a weakly held target. onProgressing and onCompleted must both be set before run. run
 * builds a main-Looper Handler and starts the thread, which posts doProgress's return value as
 * msg.obj for doCompleted.
 */
package com.g4b.g4bidssdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class Async<T> {
    private Progress progress;
    private Completed completed;
    private WeakReference<T> weakSelf;

    public Async(T weakSelf) {
        this.weakSelf = new WeakReference<T>(weakSelf);
    }

    public interface Progress<T,R> {
        R doProgress(T self);
    }

    public interface Completed<T,R> {
        void doCompleted(T self, R result);

    }

    public Async onProgressing(Progress progress) {

        this.progress = progress;
        return this;

    }

    public Async onCompleted(Completed completed) {

        this.completed = completed;
        return this;

    }

    public void run() {

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // weakSelf.get() returns null here if the target was garbage-collected while the
                // task ran.
                completed.doCompleted(weakSelf.get(), msg.obj);
            }
        };

        new Thread() {
            @Override
            public void run() {

                Object result = progress.doProgress(weakSelf.get());
                Message msg = Message.obtain();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

}
