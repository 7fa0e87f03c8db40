/*
 * Encrypts data under the first keyLen bytes of key with a fresh random IV placed in front of the
 * ciphertext. Any crypto failure is rethrown as IllegalArgumentException.
 */
package com.bluetooth.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用服务端下发的随机数加密认证数据：AES/CBC/PKCS5Padding，密钥为随机数的前 keyLen 字节，
 * 结果为 16 字节随机 IV 加密文
 */
public class CertCipher {

    public byte[] encrypt(short keyLen, byte[] key, byte[] data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES accepts only 16, 24 or 32 key bytes. Any other keyLen makes init throw, and the
            // catch below turns that into IllegalArgumentException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, keyLen), "AES"),
                    new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // PKCS5 padding always adds 1 to 16 bytes: 20 bytes of data become 32 of ciphertext,
            // giving 16 + 32 = 48 bytes out.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("密钥无效", e);
        }
    }
}
