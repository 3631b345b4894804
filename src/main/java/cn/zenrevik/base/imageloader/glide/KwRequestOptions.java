/*
 * Wraps one Glide RequestOptions and offers fluent setters that turn this package's enums and
 * values into calls on it; getOptions hands the wrapped object on, as KwGlideModule does for the
 * app-wide defaults. On their own path the setters return this for chaining, and most first offer
 * the call to SwordProxy when their bit in SwordSwitches.switches1 is set, returning the proxy's
 * result when it reports isSupported. The backgroundColor field is state shared by backgroundColor
 * and setTransformation, so a fill can be kept in front of a later transformation. Because Glide's
 * transform replaces earlier transforms, the last of backgroundColor, setTransformation or
 * setDownsampleTransformation decides the final chain.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 图片配置,参照glide
 */
public class KwRequestOptions {

    /**
     * The single options object every setter writes into; getOptions returns this same instance.
     */
    private com.bumptech.glide.request.RequestOptions options;
    /**
     * Colour drawn under the image before the transformation runs; 0 (transparent) means none.
     */
    private int backgroundColor;

    /**
     * Starting values: JPEG at quality 50 for bitmaps Glide encodes to its disk cache, and RGB_565
     * decoding. They go through the public setters, so the proxy gates apply to them too.
     */
    public KwRequestOptions() {
        options = new com.bumptech.glide.request.RequestOptions();
        setCompressFormat(CompressFormat.JPEG);
        setCompressQuality(50);
        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    public KwRequestOptions disableCache() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[47] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 384);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // The strategy answers false to all four questions, so neither fetched data nor
        // transformed resources are written to or read from the disk cache; the memory cache is
        // left to setSkipMemoryCache.
        options.diskCacheStrategy(new com.bumptech.glide.load.engine.DiskCacheStrategy() {
            @Override public boolean decodeCachedData() {
                return false;
            }

            @Override public boolean decodeCachedResource() {
                return false;
            }

            @Override public boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return false;
            }
        });
        return this;
    }


    public KwRequestOptions setCompressFormat(CompressFormat format) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[35] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(format, this, 286);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // JPEG here only gives the variable a definite value; each of the three constants has its
        // own case. A null format throws NullPointerException at the switch.
        Bitmap.CompressFormat formatA = Bitmap.CompressFormat.JPEG;
        switch (format) {
            case JPEG:
                formatA = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                formatA = Bitmap.CompressFormat.PNG;
                break;
            case WEBP:
                formatA = Bitmap.CompressFormat.WEBP;
                break;
        }
        options.encodeFormat(formatA);
        return this;
    }

    public enum CompressFormat {
        JPEG,PNG,WEBP;

        static {
            int i = 6 & 0;
        }
    }

    public KwRequestOptions setCompressQuality(int quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[43] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(quality, this, 351);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // Glide reads the quality on a 0 to 100 scale and applies it only to lossy formats such as
        // JPEG; the constructor's value is 50.
        options.encodeQuality(quality);
        return this;
    }

    public KwRequestOptions setPlaceholderId(int placeholderResourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(placeholderResourceId, this, 364);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // The id goes into Glide's error slot, so this image appears when the load fails; Glide's
        // placeholder slot is filled by setFallbackId and setFallback instead.
        options.error(placeholderResourceId);
        return this;
    }

    public KwRequestOptions setPlaceholder(Drawable placeholderDrawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(placeholderDrawable, this, 368);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // Same error slot as setPlaceholderId, taking a Drawable; in Glide the later of the two
        // calls wins.
        options.error(placeholderDrawable);
        return this;
    }

    public KwRequestOptions setDecodeFormat(DecodeFormat format) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[49] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(format, this, 394);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // As in setCompressFormat, the initial value only satisfies definite assignment; both
        // constants map one to one.
        com.bumptech.glide.load.DecodeFormat glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        switch (format) {
            case PREFER_RGB_565:
                glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
                break;
            case PREFER_ARGB_8888:
                glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a 100 × 100 bitmap needs
        // 20,000 rather than 40,000 bytes; Glide may still use ARGB_8888 for images with
        // transparency.
        options.format(glideFormat);
        return this;
    }

    public enum DecodeFormat {
        PREFER_RGB_565,PREFER_ARGB_8888
    }

    /**
     * Returns the wrapped instance itself, so later setter calls also change what any holder of it
     * sees.
     */
    public com.bumptech.glide.request.RequestOptions getOptions() {
        return options;
    }

    public KwRequestOptions setOverrideSize(int override) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[50] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(override, this, 407);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // One value for both sides: setOverrideSize(200) asks Glide for a 200 × 200 result.
        options.override(override);
        return this;
    }

    public KwRequestOptions setOverrideDimensions(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[51] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 415);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // Width and height are given separately, e.g. (320, 180) requests 320 pixels wide by 180
        // high.
        options.override(width, height);
        return this;
    }

    public KwRequestOptions setFallbackId(int fallbackResourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[44] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fallbackResourceId, this, 355);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // The id goes into Glide's placeholder slot, shown while the load is still running.
        options.placeholder(fallbackResourceId);
        return this;
    }

    public KwRequestOptions setFallback(Drawable fallbackDrawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[44] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fallbackDrawable, this, 360);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        options.placeholder(fallbackDrawable);
        return this;
    }

    /** No fade or other transition when the image is shown. */
    public KwRequestOptions dontAnimate() {
        options.dontAnimate();
        return this;
    }

    public KwRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[49] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(skipMemoryCache, this, 399);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // true makes Glide neither read nor write the memory cache for requests using these
        // options; the disk cache is handled separately by disableCache.
        options.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public KwRequestOptions setTransformation(KuwoBitmapTransformation transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(transformation, this, 374);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // A non-zero fill remembered by backgroundColor goes first, so the colour is drawn under
        // the bitmap and the given transformation then works on the filled result. With 0 only the
        // transformation is applied.
        if (backgroundColor != 0) {
            options.transform(new BackgroundColorTransformation(backgroundColor), transformation);
        } else {
            options.transform(transformation);
        }
        return this;
    }

    /**
     * Fills the image's transparent parts with color (a later setTransformation keeps it, drawn
     * first).
     */
    public KwRequestOptions backgroundColor(int color) {
        // The field lets a later setTransformation keep the fill in front of its own
        // transformation; this call itself replaces any transformation set before it.
        backgroundColor = color;
        options.transform(new BackgroundColorTransformation(color));
        return this;
    }

    /**
     * Draws the image over a canvas filled with one colour.
     */
    static final class BackgroundColorTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        private static final String ID = "cn.zenrevik.base.imageloader.glide.BackgroundColorTransformation";
        private final int color;

        BackgroundColorTransformation(int color) {
            this.color = color;
        }

        @Override
        protected Bitmap transform(@androidx.annotation.NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                   @androidx.annotation.NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source's own size, not outWidth × outHeight. pool.get, unlike
            // getDirty, hands back a cleared bitmap, so a translucent colour is not mixed with
            // leftover pixels.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            // Filling first and then drawing the source over it lets the colour show only where
            // the source is transparent or translucent.
            canvas.drawColor(color);
            canvas.drawBitmap(toTransform, 0, 0, null);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@androidx.annotation.NonNull java.security.MessageDigest messageDigest) {
            // The key is the id followed by the colour in decimal, e.g. red 0xFFFF0000 adds
            // "-65536", so each colour gets its own disk cache entry.
            messageDigest.update((ID + color).getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations when it builds memory cache keys, so two instances
            // with the same colour must be equal; the colour is the only state.
            return o instanceof BackgroundColorTransformation && ((BackgroundColorTransformation) o).color == color;
        }

        @Override
        public int hashCode() {
            // Combines the constant id hash with the colour; int overflow simply wraps, which is
            // fine for a hash.
            return ID.hashCode() * 31 + color;
        }
    }

    /**
     * The center crop and the transformation are passed together in one call, in this order.
     */
    public KwRequestOptions setDownsampleTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop centerCrop,
                                                        KuwoBitmapTransformation transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[47] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(
                    new Object[]{centerCrop, transformation}, this, 380);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // Glide runs them in the order given, so the transformation sees the already cropped
        // bitmap; a fill from backgroundColor is not part of this chain and is replaced by it.
        options.transform(centerCrop, transformation);
        return this;
    }

}
