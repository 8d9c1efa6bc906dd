/*
 * Encrypts or decrypts a string in one method, chosen by EncryptMode, with CBC transformation and
 * algorithm names from Base64-encoded resources. Unlike EncEngine, the key is the raw UTF-8 bytes
 * of the key resource rather than its Base64 decoding, so output from the two classes is not
 * interchangeable. The two methods differ only in where the IV comes from. Both report failures as
 * a returned string instead of throwing.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.app.Activity;
import android.util.Base64;

import com.tcs.aponline.serpmobilelibrary.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncEngineNew {

    public enum EncryptMode {ENCRYPT, DECRYPT}

    public static String encryptDecryptMessage(Activity mActivity,String str, EncryptMode enMode) {
        try {
            String algorithm = new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5),Base64.DEFAULT), "UTF-8");
            Cipher cipher = Cipher.getInstance(algorithm);
            // Fixed 32-byte key buffer; the key string's UTF-8 bytes are copied in and any
            // shortfall stays zero, e.g. a 20-byte key fills bytes 0 to 19.
            byte[] keyBytes = new byte[32];
            String keyStr = mActivity.getResources().getString(R.string.key);
            // Here the IV is the Base64 decoding of I_VECTOR; encryptDecryptMessageSN uses the raw
            // text bytes of I_VECTOR_SN instead.
            byte[] iv = Base64.decode(mActivity.getResources().getString(R.string.I_VECTOR),Base64.DEFAULT);
            String IV = new String(iv);
            int len = keyStr.getBytes("UTF-8").length;
            if (keyStr.getBytes("UTF-8").length > keyBytes.length)
                len = keyBytes.length;
            int len1 = IV.getBytes("UTF-8").length;
            if (IV.getBytes("UTF-8").length > iv.length)
                len1 = iv.length;
            // Copies at most 32 bytes, so a 40-byte key string keeps only its first 32.
            System.arraycopy(keyStr.getBytes("UTF-8"), 0, keyBytes, 0, len);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES),Base64.DEFAULT), "UTF-8"));
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            String outStr = "";

            // A null enMode throws on equals and the caller gets "[Exception]:null"; both enum
            // values have a branch, so outStr is replaced whenever enMode is set.
            if (enMode.equals(EncryptMode.ENCRYPT)) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(str.getBytes("UTF-8"));
                outStr = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } else if (enMode.equals(EncryptMode.DECRYPT)) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                // Input and output here use the platform default charset, while encryption reads
                // its input as UTF-8.
                byte[] decryptedBytes = cipher.doFinal(Base64.decode(str.getBytes(), Base64.DEFAULT));
                outStr = new String(decryptedBytes);
            }
            return outStr;
        } catch (Exception e) {
            // Errors come back as text beginning "[Exception]:", so callers must check for that
            // prefix before using the result.
            return "[Exception]:" + e.getMessage();
        }
    }
    
    public static String encryptDecryptMessageSN(Activity mActivity,String str, EncryptMode enMode) {
        try {
            String algorithm = new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_CBC_PKCS5),Base64.DEFAULT), "UTF-8");
            Cipher cipher = Cipher.getInstance(algorithm);
            byte[] keyBytes = new byte[32];
            String keyStr = mActivity.getResources().getString(R.string.key);
            String ivAndroid = mActivity.getResources().getString(R.string.I_VECTOR_SN);
            // The IV is the UTF-8 bytes of the resource text, so the cipher accepts it only if
            // that text encodes to exactly the cipher's block size.
            byte[] iv = ivAndroid.getBytes(StandardCharsets.UTF_8);
            String IV = ivAndroid;
            int len = keyStr.getBytes("UTF-8").length;
            if (keyStr.getBytes("UTF-8").length > keyBytes.length)
                len = keyBytes.length;
            int len1 = IV.getBytes("UTF-8").length;
            if (IV.getBytes("UTF-8").length > iv.length)
                len1 = iv.length;
            System.arraycopy(keyStr.getBytes("UTF-8"), 0, keyBytes, 0, len);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, new String(Base64.decode(mActivity.getResources().getString(R.string.ENCRYPTION_AES),Base64.DEFAULT), "UTF-8"));
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            String outStr = "";

            if (enMode.equals(EncryptMode.ENCRYPT)) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(str.getBytes("UTF-8"));
                outStr = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } else if (enMode.equals(EncryptMode.DECRYPT)) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decryptedBytes = cipher.doFinal(Base64.decode(str.getBytes(), Base64.DEFAULT));
                outStr = new String(decryptedBytes);
            }
            return outStr;
        } catch (Exception e) {
            // Same error convention as encryptDecryptMessage.
            return "[Exception]:" + e.getMessage();
        }
    }
}
