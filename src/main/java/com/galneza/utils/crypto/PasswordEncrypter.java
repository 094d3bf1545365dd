/*
 * Encrypts a password for sending, and the same user name always yields the same key.
 */
package com.galneza.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码以账号的MD5为AES密钥加密后发送
 */
public class PasswordEncrypter {
    public static String encrypt(String password, String userName) throws GeneralSecurityException {
        // MD5 gives 16 bytes, so the key is AES-128; a null user name throws here.
        byte[] key = MessageDigest.getInstance("MD5").digest(userName.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line for the form field.
        return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
