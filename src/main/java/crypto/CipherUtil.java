package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the song keys (eKey) the server sends encrypted. The AES key is the
 * MD5 digest of the key bytes, so a key of any length works. {@link #DEFAULT_KEY} is a placeholder,
 * as the other shared keys in this source are: with it the server's keys do not decrypt, and songs
 * that need one are not played from their encrypted files.
 */
public final class CipherUtil {

    /** The shared key for song keys (placeholder). */
    public static final byte[] DEFAULT_KEY = "YOUR_EKEY_KEY".getBytes(StandardCharsets.UTF_8);

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private CipherUtil() {
    }

    /** The plain bytes of data, encrypted with key. */
    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return cipher.doFinal(data);
    }

    private static SecretKeySpec secretKey(byte[] key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key);
        return new SecretKeySpec(digest, "AES");
    }
}
