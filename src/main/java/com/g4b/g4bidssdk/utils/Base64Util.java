/*
 * Same encoding as Base64.encode in this package: android.util.Base64 with NO_WRAP.
 */
package com.g4b.g4bidssdk.utils;

public class Base64Util {

    /**
     * Base64编码（不换行）
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
