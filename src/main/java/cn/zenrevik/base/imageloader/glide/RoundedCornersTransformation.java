/*
 * A Glide bitmap transformation that rounds corners with one fixed radius using
 * TransformationUtils.roundedCorners. It also supplies the disk cache key bytes, equals and
 * hashCode that Glide uses to cache and compare transformations. The radius is checked to be
 * positive once, at construction. updateDiskCacheKey, transform and hashCode each let SwordProxy
 * answer first when their switch bit is set.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransformation extends KuwoBitmapTransformation {
    /**
     * Fixed identity bytes are fed into every disk cache key before the radius, so keys from this
     * class differ from those of other transformations that use the same radius bytes.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.loadMusicRadio.resource.bitmap.RoundedCorners".getBytes(com.bumptech.glide.load.Key.CHARSET);
    private final int radius;

    /**
     * The value is stored as given with no unit conversion and is later passed straight to
     * roundedCorners.
     */
    public RoundedCornersTransformation(int radiusDp) {
        // Zero or a negative value makes Glide's Preconditions throw IllegalArgumentException, so
        // no instance ever has a non-positive radius.
        com.bumptech.glide.util.Preconditions.checkArgument(radiusDp > 0, "roundingRadius must be greater than 0.");
        this.radius = radiusDp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A registered patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[38] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(messageDigest, this, 307).isSupported) {
            return;
        }
        messageDigest.update(ID_BYTES);
        // ByteBuffer writes big-endian by default, so radius 8 becomes the four bytes 00 00 00 08.
        // Different radii therefore give different disk keys.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }

    @Override
    public Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 3 & 1) > 0) {
            // When the proxy handles the call, its result is cast to Bitmap and returned in place
            // of the rounded bitmap.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 292);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        // outWidth and outHeight are not used here. roundedCorners takes its output bitmap from
        // the pool and rounds at the stored radius.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the radius, matching hashCode below, which also derives only
        // from the radius.
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[37] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 301);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Mixes a fixed seed with the radius hash, so two instances with equal radii hash alike,
        // as Glide's memory cache requires of equal transformations.
        return com.bumptech.glide.util.Util.hashCode(-452572508, com.bumptech.glide.util.Util.hashCode(radius));
    }
}
