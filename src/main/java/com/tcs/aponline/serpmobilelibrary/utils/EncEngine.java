/*
 * Encrypts and decrypts strings with javax.crypto, using transformation and algorithm names stored
 * Base64-encoded in string resources. encrypt and decrypt take a Base64 key from the caller and
 * return the input unchanged on any failure. The CBC methods read the key, and in two of them the
 * IV, from resources and return null on failure. Ciphertext is passed around as Base64 text.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.app.Activity;
import android.util.Base64;

import com.tcs.aponline.serpmobilelibrary.R;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncEngine {
    /**
     * These static fields are reassigned by every encrypt and decrypt call, so concurrent calls
     * share one cipher and one key spec.
     */
    private static String _encryptedString;
    private static String _decryptedString;
    private static Cipher cipher;
    private static byte[] _encrypted;
    private static byte[] _decrypted;
    private static SecretKeySpec _secretKeySpec;
    private static byte[] clear;

    public static String encrypt(Activity mActivity, String key, String cleartext) {
        _decryptedString = null;
        try {
            // The transformation name is the Base64-decoded text of a string resource, read again
            // on every call.
            cipher = Cipher.getInstance(new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_ECB_PKCS7), Base64.DEFAULT), "UTF-8"));
            // getBytes without a charset uses the platform default encoding, matching the new
            // String call in decrypt.
            clear = cleartext.getBytes();
            _secretKeySpec = new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES), Base64.DEFAULT), "UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, _secretKeySpec);
            _encrypted = cipher.doFinal(clear);
            // Base64.DEFAULT adds line breaks to long output, so whatever decodes it must accept
            // them.
            _encryptedString = Base64.encodeToString(_encrypted, Base64.DEFAULT);
            _secretKeySpec = null;
            _encrypted = null;
            clear = null;
        } catch (Exception e) {
            // On any failure the plaintext is returned in place of ciphertext, so a caller that
            // needs to detect failure must compare the result with its input.
            _encryptedString = cleartext;
        }
        return _encryptedString;
    }

    public static String decrypt(Activity mActivity, String key, String encryptedText) {
        try {
            cipher = Cipher.getInstance(new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_ECB_PKCS7), Base64.DEFAULT), "UTF-8"));
            _encryptedString = null;
            _secretKeySpec = new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES), Base64.DEFAULT), "UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, _secretKeySpec);
            _encrypted = Base64.decode(encryptedText, Base64.DEFAULT);
            _decrypted = cipher.doFinal(_encrypted);
            _decryptedString = new String(_decrypted);
            _encrypted = null;
            _secretKeySpec = null;
        } catch (Exception e) {
            // Likewise returns the input text unchanged when decryption fails, for example on a
            // wrong key or bad padding.
            _decryptedString = encryptedText;
        }
        return _decryptedString;
    }

    /**
     * Uses the caller's IV; decryptCBC reads its IV from resources, so it reverses this output
     * only when iniVector equals those bytes.
     */
    public static String encryptCBC(Activity mActivity, String value, byte[] iniVector) {
        try {
            String encryptionkey = mActivity.getResources().getString(R.string.key);
            byte[] decodedKey = Base64.decode(encryptionkey, Base64.DEFAULT);
            // Fits the key to 32 bytes: a 16-byte decoded key is padded with zeros to 32, and a
            // 40-byte one is cut to its first 32.
            decodedKey = Arrays.copyOf(decodedKey, 32);
            String algorithm = new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5), Base64.DEFAULT), "UTF-8");
            Cipher cipher = Cipher.getInstance(new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5), Base64.DEFAULT), "UTF-8"));
            IvParameterSpec spec = new IvParameterSpec(iniVector);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(decodedKey, new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES), Base64.DEFAULT), "UTF-8")), spec);
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println("[Exception]:" + e.getMessage());
        }

        return null;

    }

    /**
     * Same as the overload above but with the IV decoded from the I_VECTOR resource, which makes
     * it the counterpart of decryptCBC.
     */
    public static String encryptCBC(Activity mActivity, String value) {
        try {
            String encryptionkey = mActivity.getResources().getString(R.string.key);
            byte[] decodedKey = Base64.decode(encryptionkey, Base64.DEFAULT);
            decodedKey = Arrays.copyOf(decodedKey, 32);
            String algorithm = new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5), Base64.DEFAULT), "UTF-8");
            Cipher cipher = Cipher.getInstance(new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5), Base64.DEFAULT), "UTF-8"));
            byte[] iv = Base64.decode(mActivity.getResources().getString(R.string.I_VECTOR), Base64.DEFAULT);
            IvParameterSpec spec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(decodedKey, new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES), Base64.DEFAULT), "UTF-8")), spec);
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println("[Exception]:" + e.getMessage());
        }
        return null;
    }

    public static String decryptCBC(Activity mActivity, String value) {
        try {
            String encryptionkey = mActivity.getResources().getString(R.string.key);
            byte[] decodedKey = Base64.decode(encryptionkey, Base64.DEFAULT);
            decodedKey = Arrays.copyOf(decodedKey, 32);
            Cipher cipher = Cipher.getInstance(new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5), Base64.DEFAULT), "UTF-8"));
            byte[] iv = Base64.decode(mActivity.getResources().getString(R.string.I_VECTOR), Base64.DEFAULT);
            IvParameterSpec spec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decodedKey, new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES), Base64.DEFAULT), "UTF-8")), spec);
            // Reverses encryptCBC step by step: Base64-decode, decrypt with the same key and IV,
            // then read the bytes as UTF-8.
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            return new String(cipher.doFinal(decoded), "UTF-8");
        } catch (Exception e) {
            System.out.println("[Exception]:" + e.getMessage());
        }
        // Reached only after an exception, which is printed rather than rethrown.
        return null;
    }

}
