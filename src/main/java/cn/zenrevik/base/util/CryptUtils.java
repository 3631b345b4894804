package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.zenrevik.base.log.KwLogger;

/**
 * AES helper for the encrypted bodies and URLs that the servers and the SDK exchange. The key is
 * the alias key (or session id, or sign key) the caller passes; its MD5 digest is the 128-bit AES
 * key, so a key of any length works. Cipher text travels as Base64 (no line breaks) under
 * AES/ECB/PKCS5Padding. Every method answers null when it cannot do its work, and callers check
 * for an empty result.
 */
public class CryptUtils {
    private static final String TAG = "CryptUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Encrypts plain text with key; Base64 of the cipher bytes.
     */
    public static String encrypt(String data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            KwLogger.warn(TAG, "encrypt e: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decrypts the Base64 cipher text that encrypt (or the server) made with key.
     */
    public static String decrypt(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            KwLogger.warn(TAG, "decrypt e: " + e.getMessage());
            return null;
        }
    }

    /**
     * Request data of the wapi channel; it uses the same cipher as encrypt.
     */
    public static String encryptData(String data, String key) {
        return encrypt(data, key);
    }

    /**
     * A stored resource url is kept encrypted with the session key; this opens it.
     */
    public static String resolveUrl(String encryptedUrl, String key) {
        return decrypt(encryptedUrl, key);
    }

    /**
     * The play url of a video that needs no anti-stealing request is carried, encrypted, in its
     * vid; this opens it.
     */
    public static String fetchUrl(String vid, String key) {
        return decrypt(vid, key);
    }

    /**
     * Opens the encrypted url of a video file that is played directly.
     */
    public static String buildUrl(String encryptedUrl, String key) {
        return decrypt(encryptedUrl, key);
    }

    /**
     * SHA-256 of the UTF-8 text as hex.
     */
    public static String hashHex(String text) {
        return digestHex("SHA-256", text);
    }

    /**
     * MD5 signature of the UTF-8 text as hex; null counts as "".
     */
    public static String sign(String text) {
        return digestHex("MD5", text == null ? "" : text);
    }

    private static SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static String digestHex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }
}
