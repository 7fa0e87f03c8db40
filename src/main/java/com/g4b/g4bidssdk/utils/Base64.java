/*
 * Wraps android.util.Base64: encode emits one line without line breaks, and decode reads it back
 * with the DEFAULT flags.
 */
package com.g4b.g4bidssdk.utils;

public class Base64 {

    /**
     * Base64编码（不换行）
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
