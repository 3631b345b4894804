package app.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES helper for the responses that DesJsonParser reads: the body arrives as Base64 text,
 * decode turns it into cipher bytes and decrypt opens them with the shared key
 * (DESede/ECB/PKCS5Padding). The key must hold at least 24 bytes; a shorter one throws, and the
 * parser then reports the body as undecodable.
 */
public class Des3Util {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * Base64 text to bytes.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Decrypts data with the first 24 bytes of key.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }
}
