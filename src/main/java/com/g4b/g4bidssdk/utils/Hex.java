/*
 * Turns each byte into two lowercase digits from DIGITS, so 16 bytes give 32 characters.
 */
package com.g4b.g4bidssdk.utils;

public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节转小写十六进制字符串
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0x0f drops the sign bits, so byte -1 (0xff) gives "ff".
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
