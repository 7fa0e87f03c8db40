/*
 * Turns a Bitmap into JPEG bytes held in memory.
 */
package cn.zaltalor.sdk.wiiauth.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 将图片编码为 JPEG 字节
 */
public class BitmapEncoder {

    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on the 0 to 100 scale; the stream is in memory, so there is nothing to close.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
