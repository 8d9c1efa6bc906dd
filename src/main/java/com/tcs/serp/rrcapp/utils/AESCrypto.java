/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding. It returns Base64 text of the IV
 * followed by the ciphertext, so a receiver must split off the first 16 bytes as the IV before
 * decrypting.
 */
package com.tcs.serp.rrcapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {
    // The key shared with the authentication service (Base64), a setting as the server's port is.
    private static final byte[] KEY = Base64.decode(System.getProperty("rrc.auth.key", "MDLvPcS7Lhv6ZTFgE7GzHw=="), Base64.DEFAULT);

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // No IV is passed, so the cipher creates a fresh random one. A key of any length other
        // than 16, 24 or 32 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // The random IV is read back here so it can travel with the ciphertext; it makes equal
        // inputs encrypt to different outputs.
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // NO_WRAP keeps the whole Base64 text on one line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
