/*
 * Combines the app-version key with the night-mode bits of the current configuration, so keys
 * built under light and dark themes differ while still changing with the app version. forContext
 * is the only way to build one; digest, equality and hash all use both parts.
 */
package app.signature;

import android.content.Context;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import key.CacheKey;
import com.bumptech.glide.util.Util;

public final class NightModeSignature implements CacheKey {
    private final int uiMode;

    private final CacheKey appVersionKey;

    private NightModeSignature(int uiMode, CacheKey cacheKey) {
        this.uiMode = uiMode;
        appVersionKey = cacheKey;
    }

    @NonNull
    public static CacheKey forContext(@NonNull Context context) {
        CacheKey cacheKey = AppVersionSignature.get(context);
        // keep only the night-mode bits (0x30) of the configuration's UI mode
        int nightMode = context.getResources().getConfiguration().uiMode & 48;
        return new NightModeSignature(nightMode, cacheKey);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        appVersionKey.updateDigest(messageDigest);
        // The version key's bytes go in first, then uiMode as four big-endian bytes; for example,
        // a night-mode value of 32 (0x20) adds 00 00 00 20.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NightModeSignature)) {
            return false;
        }
        NightModeSignature other = (NightModeSignature) obj;
        if (uiMode == other.uiMode && appVersionKey.equals(other.appVersionKey)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(appVersionKey, uiMode);
    }
}
