/*
 * Cache key wrapping any non-null object: equality and hash delegate to that object, and the
 * digest takes the bytes of its toString in the interface's CHARSET.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import key.CacheKey;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements CacheKey {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        // Null is rejected at construction, so later methods can dereference object freely.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + object + "}";
    }
}
