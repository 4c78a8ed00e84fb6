/*
 * AES/CBC/PKCS5Padding encryption of strings with a key and IV taken once from JNITool's native
 * library. Ciphertext is exchanged as Base64 text: encrypt encodes after the cipher, and decrypt
 * decodes before it. Both public methods return "" on any failure instead of throwing.
 */
package com.welrator.sdk.core.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Loading this class calls into JNITool, which loads the native library, so a missing library
     * fails here.
     */
    private static final String aesKey = JNITool.getInstance().getAK();
    private static final String aesIv = JNITool.getInstance().getAI();

    /**
     * Any failure gives "", including empty or null content, since InvalidParameterException is a
     * RuntimeException that the catch also takes.
     */
    public static String encrypt(String content) {
        String encStr = "";
        try {
            // String.getBytes() and new String() use the platform default charset, for the content
            // as well as the key and IV.
            byte[] enc = encryptBytes(content.getBytes(), aesKey.getBytes(), aesIv.getBytes(), "AES/CBC/PKCS5Padding");
            encStr = new String(enc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encStr;
    }

    /**
     * Expects the Base64 output of encrypt; bad Base64, a wrong key or broken padding all give "".
     */
    public static String decrypt(String data) {
        String decStr = "";
        try {
            byte[] dec = decryptBytes(data.getBytes(), aesKey.getBytes(), aesIv.getBytes(), "AES/CBC/PKCS5Padding");
            decStr = new String(dec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decStr;
    }

    private static byte[] decryptBytes(byte[] content, byte[] key, byte[] iv, String algorithm) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decryption requires a key and IV of at least 16 bytes; encryptBytes below only requires
        // them to be non-empty.
        if (content == null || content.length == 0 || key == null || key.length < 16 || iv == null || iv.length < 16 || algorithm == null || algorithm.length() == 0)
            throw new InvalidParameterException();

        content = Base64.decode(content, Base64.DEFAULT);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        // The AES key must be 16, 24 or 32 bytes, and CBC needs a 16-byte IV; other lengths make
        // cipher.init throw, which the public methods turn into "".
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(content);
    }

    private static byte[] encryptBytes(byte[] content, byte[] key, byte[] iv, String algorithm) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (content == null || content.length == 0 || key == null || key.length == 0 || iv == null || iv.length == 0 || algorithm == null || algorithm.length() == 0)
            throw new InvalidParameterException();

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // Base64.DEFAULT inserts line breaks and a trailing newline; Base64.decode in decryptBytes
        // accepts them.
        return Base64.encode(cipher.doFinal(content), Base64.DEFAULT);
    }
}
