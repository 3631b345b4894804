/*
 * A Glide disk-cache Key for skin drawables. Its digest is fed only from the cache-key string of
 * the wrapped SkinResourceId.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class KwDrawableKey implements com.bumptech.glide.load.Key {
    private SkinResourceId model;

    public KwDrawableKey(SkinResourceId id) {
        this.model = id;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[27] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(messageDigest, this, 222).isSupported) {
            return;
        }
        KwLogger.info("KwDrawableKey", "updateDiskCacheKey: " + model);
        // The key string is encoded with the platform default charset. Two ids whose getCacheKey
        // strings are equal produce the same digest and so share a disk-cache entry.
        messageDigest.update(model.getCacheKey().getBytes());
    }
}
