/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest into 32 characters
 * through Hex.
 */
package com.g4b.g4bidssdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 字符串（UTF-8）的MD5摘要，32位小写十六进制
     */
    public static String string2MD5(String inStr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Hex.toHexString(md5.digest(inStr.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java platforms must provide both MD5 and UTF-8, so this wrapper exception is not
            // expected to fire.
            throw new IllegalStateException(e);
        }
    }
}
