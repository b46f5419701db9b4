package com.calvivik.mobile.utils.android;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The product data ciphers: AES with the MD5 of a key text, carried as Base64 (so a file holds
 * only ASCII, as RandomFiles.writeString writes one byte a character), and the hashed file names.
 */
public class CipherUtils {

    /** The MD5 of the text, in hex. */
    public static String hashName(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 cipher text back to text; empty stays empty. */
    public static String decrypt(String text, String key) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    public static String decryptText(String text, String key) {
        return decrypt(text, key);
    }

    /**
     * The content of a downloaded file as it is kept on this device: bound to the device key (read
     * back with decryptText).
     */
    public static String decryptFileContent(String text, String key) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
