/*
 * Encrypts text with DES in ECB mode under a key fixed in the class, and writes the cipher text as
 * lower-case hex, two digits a byte. decrypt turns the hex back into bytes and then deciphers
 * them. Both ciphers are made once in the constructor and reused by every call.
 */
package com.renvozo.mobile.findphone.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.SecretKeyFactory;

/**
 * DES with the app's built-in key. The cipher text is hex, so it stays on one line and holds no
 * ':'.
 */
public class DESPlusUtil {

    private static final String DEFAULT_KEY = "findphone";

    private final Cipher mEncryptCipher;
    private final Cipher mDecryptCipher;

    public DESPlusUtil() throws Exception {
        Key key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DEFAULT_KEY.getBytes("UTF-8")));
        mEncryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, key);
        mDecryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    public String encrypt(String plain) throws Exception {
        byte[] bytes = mEncryptCipher.doFinal(plain.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble, then low; the & 0xf masks off the sign extension, e.g. byte -1 (0xff)
            // gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Takes two hex digits per byte; with an odd length the last digit falls outside
            // hex.length() / 2 and is ignored.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(mDecryptCipher.doFinal(bytes), "UTF-8");
    }
}
