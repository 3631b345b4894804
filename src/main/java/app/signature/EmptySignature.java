/*
 * Singleton cache key that contributes nothing to a digest, for places where a key is required but
 * carries no data.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import key.CacheKey;

public final class EmptySignature implements CacheKey {
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {
    }

    @NonNull
    public static EmptySignature getInstance() {
        return instance;
    }

    /**
     * Adds no bytes, so the digest is left unchanged.
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
    }

    public String toString() {
        return "EmptySignature";
    }
}
