// Stand-in for OpenCV's Android loader: loads the natives of the served org.openpnp opencv package.
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    /**
     * 加载OpenCV本地库，成功返回true
     */
    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
