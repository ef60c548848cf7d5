package com.renvozo.mobile.findphone.cloud.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes device data before it is sent, and encrypts a password with a key made from a seed.
 */
public final class CloudCoder {

    /** The SHA-1 of the text, Base64-encoded on one line. */
    public static String hashDeviceInfo(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            return Base64.encodeToString(md.digest(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("failed to get SHA1", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES of the text with the first 16 bytes of the seed's MD5 as key, Base64-encoded. */
    public static String encodeToBase64(String seed, String plain)
            throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
