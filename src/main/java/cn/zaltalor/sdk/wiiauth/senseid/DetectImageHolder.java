/*
 * Keeps, in process-wide static fields, the encoded face crop and its thumbnail from the last
 * successful silent liveness run. The detection activity in this package clears and writes them,
 * and any code may read them until the next run replaces them.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import android.graphics.Bitmap;

/**
 * 持有静默探测的照片
 */
public final class DetectImageHolder {

    private static Bitmap firstBitmap = null;
    private static Bitmap secondBitmap = null;
    private static byte[] imageBytes = null;
    private static byte[] thumbnailBytes = null;

    public static byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public static byte[] getImageBytes() {
        return imageBytes;
    }

    static void setThumbnailBytes(byte[] thumbnailBytes) {
        DetectImageHolder.thumbnailBytes = thumbnailBytes;
    }

    static void setImageBytes(byte[] imageBytes) {
        DetectImageHolder.imageBytes = imageBytes;
    }
}
