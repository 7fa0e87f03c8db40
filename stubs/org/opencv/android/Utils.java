// Stand-in for OpenCV's Android helpers: converts between an ARGB_8888 Bitmap and an RGBA Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Bitmap转为CV_8UC4（RGBA）的Mat
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            bytes[i * 4] = (byte) (c >> 16);
            bytes[i * 4 + 1] = (byte) (c >> 8);
            bytes[i * 4 + 2] = (byte) c;
            bytes[i * 4 + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /**
     * Mat（8UC1灰度、8UC3 RGB或8UC4 RGBA）写入同样大小的Bitmap
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        // Nothing here checks that the Bitmap is as large as the Mat, unlike OpenCV, which rejects
        // a size mismatch. A larger Bitmap gets only its top-left corner written.
        int w = mat.cols();
        int h = mat.rows();
        int n = mat.channels();
        byte[] bytes = new byte[w * h * n];
        mat.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r = bytes[i * n] & 0xff;
            int g = n == 1 ? r : bytes[i * n + 1] & 0xff;
            int b = n == 1 ? r : bytes[i * n + 2] & 0xff;
            int a = n == 4 ? bytes[i * n + 3] & 0xff : 0xff;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
