/*
 * Static helpers for byte arrays: splitting a short into two little-endian bytes, decoding bytes
 * to a String in a named charset with a UTF-8 shortcut, and joining arrays end to end.
 */
package com.bluetooth.util;

import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * 把short转换为byte[2]（低字节在前）
     * 
     * @param value
     * @return
     */
    public static byte[] shortToBytes(short value) {
        byte[] result = new byte[2];

        // The low byte goes first: 0x1234 gives {0x34, 0x12}, and (short) -2 (0xFFFE) gives {0xFE,
        // 0xFF}.
        result[0] = (byte) (value & 0xFF);
        result[1] = (byte) ((value & 0xFF00) >> 8);

        return result;
    }

    /**
     * 字节数组转字符串
     * 
     * @param bytes
     *            bytes
     * @param encode
     *            encode
     * @return String
     */
    public static String bytesToString(byte[] bytes, String encode) {
        // Charset.forName throws for an unknown or illegal charset name instead of falling back to
        // a default.
        return new String(bytes, Charset.forName(encode));
    }

    /**
     * 字节数组转UTF-8字符串
     * 
     * @param bytes
     *            bytes
     * @return String
     */
    public static String bytesToUtf8String(byte[] bytes) {
        return bytesToString(bytes, "UTF-8");
    }

    /**
     * 拼接字节数组
     */
    public static byte[] concatBytes(byte[] first, byte[]... args) {
        int count = first.length;

        for (int i = 0; i < args.length; i += 1) {
            count += args[i].length;
        }

        // The output length is the sum of all input lengths; with no extra arrays the result is a
        // copy of first.
        byte[] result = new byte[count];

        System.arraycopy(first, 0, result, 0, first.length);

        int start = first.length;
        for (int i = 0; i < args.length; i += 1) {
            System.arraycopy(args[i], 0, result, start, args[i].length);
            start += args[i].length;
        }

        return result;
    }
}
