/*
 * Subclass of Glide's RequestOptions that leaves what each option means to the superclass but
 * narrows the return type to TypedRequestOptions, so chained calls keep this type without casts at
 * the call site. Each override follows one pattern: when SwordSwitches.switches1 exists and the
 * method's own bit is set, the arguments, this and a fixed id go to SwordProxy, and a result
 * marked isSupported is returned as it is. Otherwise the superclass does the work and its result
 * is cast. The cast holds because Glide returns either this object or a clone of it, and a clone
 * keeps the runtime class.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class TypedRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * Sets the Bitmap.CompressFormat Glide uses when it writes transformed bitmaps to the disk
     * cache.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[76] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(format, this, 611);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.encodeFormat(format);
    }

    /**
     * The annotation limits quality to 0 to 100; it matters for lossy formats such as JPEG or
     * WEBP, while PNG ignores it.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(quality, this, 617);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.encodeQuality(quality);
    }

    /**
     * Resource shown when the load fails; in Glide, setting the id clears a Drawable given to the
     * other error overload, and the reverse.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions error(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 567);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.error(resourceId);
    }

    /**
     * A null drawable is accepted, as the annotation allows, and leaves no error image from this
     * overload.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions error(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 565);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.error(drawable);
    }

    /**
     * Preferred bitmap config for decoding; PREFER_RGB_565 halves memory per pixel where the image
     * has no transparency.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(decodeFormat, this, 624);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.format(decodeFormat);
    }

    /**
     * After lock, Glide throws IllegalStateException on further changes to this object unless
     * autoClone is enabled; this returns the same object.
     */
    @NonNull
    @Override
    public TypedRequestOptions lock() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 879);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.lock();
    }

    /**
     * With true, a request fails instead of fetching when the resource is not already in the
     * memory or disk cache.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions onlyRetrieveFromCache(boolean isEnabled) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isEnabled, this, 512);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.onlyRetrieveFromCache(isEnabled);
    }

    /**
     * The optional variants apply the crop only to resource types that have a matching
     * transformation and skip the rest instead of failing.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions optionalCenterCrop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 640);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Same optional rule as optionalCenterCrop; the image is scaled down, keeping its aspect
     * ratio, until it fits inside the target, without cropping.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions optionalCenterInside() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 3 & 1) > 0) {
            int i = 2 ^ 0;
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 804);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.optionalCenterInside();
    }

    /**
     * Same optional rule; the image is cropped to a circle, so the corners of the result are
     * transparent.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions optionalCircleCrop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 797);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.optionalCircleCrop();
    }

    /**
     * One value for both sides, e.g. 150 gives 150 × 150.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions override(int size) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(size, this, 587);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.override(size);
    }

    /**
     * Target width and height in pixels, used instead of the size Glide would otherwise take from
     * the view.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions override(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[72] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 580);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.override(width, height);
    }

    /**
     * Shown while the load is running; like error, the int and Drawable overloads replace each
     * other.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions placeholder(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 552);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.placeholder(resourceId);
    }

    /**
     * A null drawable leaves no placeholder from this overload.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions placeholder(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 546);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.placeholder(drawable);
    }

    /**
     * Requests with higher priority are started before lower ones still waiting to run.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions priority(@NonNull Priority priority) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(priority, this, 541);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.priority(priority);
    }

    /**
     * Stores one typed option; a second call with the same Option replaces the earlier value, and
     * T ties the value's type to the option's.
     */
    @CheckResult
    @NonNull
    @Override
    public <T> TypedRequestOptions set(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int i = switches1[75] >> 0;
            int i1 = 0 | 1;
            if ((i & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{option, value}, this, 601);
                if (result.isSupported) {
                    return (TypedRequestOptions) result.result;
                }
            }
        }
        return (TypedRequestOptions) super.set(option, value);
    }

    /**
     * The key is mixed into cache keys, so changing it makes earlier cache entries for the same
     * model miss.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(signature, this, 590);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.signature(signature);
    }

    /**
     * Scales the target size; Glide rejects values outside 0 to 1 with IllegalArgumentException,
     * and 0.5 turns a 400 × 300 target into 200 × 150.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[62] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sizeMultiplier, this, 497);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Affects only the memory cache; disk caching follows diskCacheStrategy.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[72] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(skipMemoryCache, this, 577);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Replaces any transformation set earlier for bitmap-backed types with this one.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[101] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(transformation, this, 816);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final TypedRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[102] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(transformations, this, 822);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.transform(transformations);
    }

    /**
     * Selects whether animated resources decode their frames on Glide's animation thread pool.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions useAnimationPool(boolean value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(value, this, 508);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.useAnimationPool(value);
    }

    /**
     * Copies the options set on o onto this object; where both set a value, the one from o wins.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[108] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(o, this, 868);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.apply(o);
    }

    /**
     * Locks this object and makes each later change return a modified clone, leaving this one as
     * it is; the casts in the other overrides hold for those clones too.
     */
    @NonNull
    @Override
    public TypedRequestOptions autoClone() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 884);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.autoClone();
    }

    /**
     * The copy is unlocked and not auto-cloning, so it can be changed freely.
     */
    @CheckResult
    @Override
    public TypedRequestOptions clone() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[74] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 594);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.clone();
    }

    /**
     * Sets the resource class the request decodes to, e.g. Bitmap.class.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions decode(@NonNull Class<?> resourceClass) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[75] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceClass, this, 607);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.decode(resourceClass);
    }

    /**
     * Chooses whether source data and transformed resources go to disk; a strategy that answers
     * false throughout, like the one in KwRequestOptions.disableCache, caches neither.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(strategy, this, 537);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Controls how the source is scaled down while decoding to meet the requested size, before any
     * transformation runs.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(strategy, this, 635);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.downsample(strategy);
    }
}
