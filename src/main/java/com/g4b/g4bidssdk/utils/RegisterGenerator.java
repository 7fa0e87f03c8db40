/*
 * Builds RSA signatures over a user's registration fields. Each signing method decodes the
 * embedded Base64 PKCS#8 key into an RSA private key, joins the fields in a fixed order, and
 * passes the bytes to sign, which applies SHA1withRSA through the "BC" provider. The methods
 * differ only in which fields they join and whether the signature comes back as hex or Base64.
 * signText returns the same joined string as passwordValue without signing it, so callers can see
 * exactly what was signed.
 */
package com.g4b.g4bidssdk.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RegisterGenerator {
    /**
     * hdzh and mobile are optional: null or empty adds nothing, so null and "" give the same
     * signature. The join order is idcardNu, realName, hdzh, mobile, timstamp; for example "X1",
     * "N", null, "M", "T" gives "X1NMT". Any other null argument is joined as the text "null".
     */
    public static String passwordValue(String realName, String hdzh, String idcardNu,
                                       String mobile, String timstamp) throws Exception {
        // 私钥
        String key = "YOUR_PKCS8_PRIVATE_KEY_BASE64";
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey privtKey = kf.generatePrivate(spec);
        // 用私钥进行签名
        String data = idcardNu + realName + (hdzh == null || hdzh.equals("") ? "" : hdzh) + (mobile == null || mobile.equals("") ? "" : mobile) + timstamp;
        // The bytes use the platform default charset, so a verifier needs the same charset for
        // non-ASCII names to match.
        byte[] dataBytes = data.getBytes();
        byte[] sign = sign(dataBytes, privtKey);
        String sign2 = new String(com.g4b.g4bidssdk.utils.Base64.encode(sign));
        return Hex.toHexString(sign);

    }

    public static String passwordValueBase64(String realName, String hdzh, String idcardNu,
                                        String mobile, String timstamp) throws Exception {
        // 私钥
        String key = "YOUR_PKCS8_PRIVATE_KEY_BASE64";
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey privtKey = kf.generatePrivate(spec);
        // 用私钥进行签名
        String data = idcardNu + realName + (hdzh == null || hdzh.equals("") ? "" : hdzh) + (mobile == null || mobile.equals("") ? "" : mobile) + timstamp;
        byte[] dataBytes = data.getBytes();
        byte[] sign = sign(dataBytes, privtKey);
        return new String(com.g4b.g4bidssdk.utils.Base64.encode(sign));
    }

    public static String signText(String realName, String hdzh, String idcardNu,
                                  String mobile, String timstamp) throws Exception {
        String data = idcardNu + realName + (hdzh == null || hdzh.equals("") ? "" : hdzh) + (mobile == null || mobile.equals("") ? "" : mobile) + timstamp;
        return data;
    }


    /**
     * mobileHwId is joined after mobile with no null check, so a null value is signed as the text
     * "null".
     */
    public static String passwordValueWithHwId(String realName, String idcardNu,
                                        String mobile, String mobileHwId, String timstamp) throws Exception {
        // 私钥
        String key = "YOUR_PKCS8_PRIVATE_KEY_BASE64";
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey privtKey = kf.generatePrivate(spec);
        // 用私钥进行签名
        String data = idcardNu + realName + (mobile == null || mobile.equals("") ? "" : mobile) + mobileHwId + timstamp;
        byte[] dataBytes = data.getBytes();
        byte[] sign = sign(dataBytes, privtKey);
        return new String(com.g4b.g4bidssdk.utils.Base64.encode(sign));
    }


    public static byte[] sign(byte[] data, PrivateKey key) throws Exception {
        // getInstance with "BC" throws if the Bouncy Castle provider is not registered.
        Signature signature = Signature.getInstance("SHA1withRSA", "BC");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }


}
