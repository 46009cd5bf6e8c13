/*
 * Encrypts strings to Base64 text, and back, with AES in CBC mode and PKCS5 padding. The key is
 * the UTF-8 bytes of the string given to the constructor, and both directions use the same IV
 * field, so decryptData reverses only output made with the same key. Both methods log any checked
 * failure and return null instead of throwing.
 */
package com.ElneZa.MemberSuite.utility;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter  {
    private final String TAG = "AesEncrypter";
    private String passkey;

    /**
     * Both methods build their IvParameterSpec from this one array, so changing it makes earlier
     * ciphertext undecryptable.
     */
    byte[] iv = new byte[]{
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    public AesEncrypter(String secretKey) {
        passkey = secretKey;
    }

    public String encryptData(String plaintext) {
        try {
            // The key bytes are used directly, so the string must encode to 16, 24 or 32 UTF-8
            // bytes; any other length fails in init with InvalidKeyException, which is logged and
            // gives null. A 16-character ASCII key gives AES-128.
            SecretKey key = new SecretKeySpec(passkey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] plaintText = plaintext.getBytes("UTF-8");
            // PKCS5 padding always adds 1 to 16 bytes: a 5-byte plaintext becomes 16 bytes of
            // ciphertext, or 24 Base64 characters, and a 16-byte one becomes 32 bytes.
            byte[] cipherText = cipher.doFinal(plaintText);

            // NO_WRAP keeps the output on one line with no newlines; decryptData decodes with the
            // same flag.
            String base64 = Base64.encodeToString(cipherText, Base64.NO_WRAP);
            AndroidLog.d("Orvan", "base64:" + base64);

            return base64;

        } catch (NoSuchAlgorithmException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (NoSuchPaddingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (InvalidKeyException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (IllegalBlockSizeException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (BadPaddingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (InvalidAlgorithmParameterException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (UnsupportedEncodingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (IOException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return null;
    }


    public String decryptData(String base64CipherText) {
        try {
            // ---------- Decrypt -----------------------
            SecretKey key = new SecretKeySpec(passkey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
            // none of the catches below handle, so it reaches the caller.
            byte[] bytes1 = Base64.decode(base64CipherText, Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong key or altered ciphertext usually surfaces here as BadPaddingException,
            // which is logged and returned as null.
            byte[] plaintext2 = cipher.doFinal(bytes1);
            // No charset is given, so the platform default is used; on Android that is UTF-8,
            // matching the encoding in encryptData.
            String s = new String(plaintext2);
            return s;
        } catch (NoSuchAlgorithmException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (NoSuchPaddingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (InvalidKeyException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (IllegalBlockSizeException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (BadPaddingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (InvalidAlgorithmParameterException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (UnsupportedEncodingException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } catch (IOException e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return null;
    }
}
