/*
 * Supplies a cache key tied to the installed app version, shared per package name through a
 * concurrent map. get checks the map first; on a miss, create reads this package's PackageInfo,
 * turns its version code into a string and wraps it in an ObjectKey. If the package info cannot be
 * resolved, a random UUID takes the place of the version, so that key matches no key made in
 * another process.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import key.CacheKey;

public final class AppVersionSignature {
    private static final ConcurrentMap<String, CacheKey> cache = new ConcurrentHashMap();

    @Nullable
    private static PackageInfo fetchPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    @NonNull
    private static String versionString(@Nullable PackageInfo info) {
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static CacheKey get(@NonNull Context context) {
        String packageName = context.getPackageName();
        CacheKey cacheKey = cache.get(packageName);
        if (cacheKey == null) {
            cacheKey = create(context);
            // When two threads miss at once, both build a key, but putIfAbsent keeps the first
            // stored one and both callers return it.
            CacheKey putIfAbsent = cache.putIfAbsent(packageName, cacheKey);
            return putIfAbsent != null ? putIfAbsent : cacheKey;
        }
        return cacheKey;
    }

    @NonNull
    private static CacheKey create(@NonNull Context context) {
        return new ObjectKey(versionString(fetchPackageInfo(context)));
    }
}
