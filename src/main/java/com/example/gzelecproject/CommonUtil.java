/*
 * Checks camera availability by trying to open it.
 */
package com.example.gzelecproject;

import android.hardware.Camera;

public class CommonUtil {

    /**
     * 判断摄像头是否可用：能打开（并随即释放）即可用，无权限或被占用时不可用。
     */
    public static boolean isCameraCanUse() {
        try {
            // Camera.open() returns null when there is no back-facing camera; release then throws,
            // and the catch reports false.
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
