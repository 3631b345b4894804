package key;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A cache key: adds its identity to a digest, from which the cache file name is made. Implementors
 * also give equals and hashCode, since keys are compared in memory caches.
 */
public interface CacheKey {
    /**
     * Charset for the strings a key writes into the digest.
     */
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDigest(@NonNull MessageDigest messageDigest);
}
