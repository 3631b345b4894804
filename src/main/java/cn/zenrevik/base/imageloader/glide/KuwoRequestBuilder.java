/*
 * Gives Glide's request builder a subclass whose configuring calls all declare KuwoRequestBuilder
 * as their return type, so a chain such as load(...).placeholder(...).override(...) keeps that
 * type. KuwoRequestManager.as constructs these builders, and the manager's asBitmap, asDrawable
 * and load calls reach them through it. Each method reads the static byte array
 * SwordSwitches.switches1 and tests a single bit. Only when that bit is set does it consult
 * SwordProxy, passing its arguments, this builder and a per-method integer id. The switch array
 * and the proxy are shared global state, and the builder keeps no fields of its own.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

// Every override first offers the call to SwordProxy when its switch bit is set,
// and otherwise defers to the superclass.
public class KuwoRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {

    /**
     * Package-private, so builders are made from within this package, as KuwoRequestManager.as
     * does. The constructor only forwards its four arguments.
     */
    KuwoRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
                       @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Nothing is stored by this class; all request state lives in the fields that Glide's
        // RequestBuilder sets up here.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public KuwoRequestBuilder<TranscodeType> addListener(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // The static array is read once into a local, so the null check and the bit test below see
        // the same array even if the field is reassigned in between.
        byte[] switches1 = SwordSwitches.switches1;
        // Shift binds tighter than &, so this reads (switches1[76] >> 0) & 1, the lowest bit. A
        // null array skips the proxy, and the array must hold at least 77 bytes or the read throws
        // ArrayIndexOutOfBoundsException.
        if (switches1 != null && (switches1[76] >> 0 & 1) > 0) {
            // The listener, which may be null, is the single argument, and this builder and the id
            // 609 go with it; each override passes its own id.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(requestListener, this, 609);
            // If isSupported is false, the proxy's result is dropped and control falls through to
            // the superclass, just as when the bit is clear.
            if (proxyResult.isSupported) {
                // At runtime this cast checks only the raw KuwoRequestBuilder class; TranscodeType
                // is erased, so a proxy result built for another resource type would not be caught
                // here.
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }

        // Glide's addListener keeps listeners already set, whereas listener(...) below replaces
        // them; the cast holds as long as the superclass hands back this builder or a copy with
        // the same runtime class.
        return (KuwoRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public KuwoRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        byte[] switches1 = SwordSwitches.switches1;
        // Worked bit test: a byte of 0x10 (16) gives 16 >> 4 = 1 and 1 & 1 = 1, so the proxy is
        // asked; a byte of 0x20 (32) gives 2 & 1 = 0, so the proxy is skipped.
        if (switches1 != null && (switches1[73] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(requestOptions, this, 589);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        // Reached when bit 4 of byte 73 is clear or the proxy declines; Glide then merges
        // requestOptions into this builder's own options.
        return (KuwoRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> clone() {
        byte[] switches1 = SwordSwitches.switches1;
        // clone takes no parameter, so the first argument handed to proxyOneArg is null.
        if (switches1 != null && (switches1[86] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 694);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        // The cast relies on the copy keeping this runtime class, which a copy made through
        // Object.clone does, so the copy also runs these overrides.
        return (KuwoRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        byte[] switches1 = SwordSwitches.switches1;
        // Bit 6 of byte 55: a byte of 0x40 (64) shifted right by 6 gives 1, which enables the
        // proxy for decode.
        if (switches1 != null && (switches1[55] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceClass, this, 447);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        // The @NonNull annotation is not enforced here, so a null resourceClass reaches SwordProxy
        // or the superclass unchanged.
        return (KuwoRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> diskCacheStrategy(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        // diskCacheStrategy has its own switch, bit 3 of byte 35, independent of the memory cache
        // switch used by skipMemoryCache.
        if (switches1 != null && (switches1[35] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(strategy, this, 284);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public KuwoRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        // Bit 3 of byte 59 guards downsample, and the strategy object is passed to the proxy as
        // given.
        if (switches1 != null && (switches1[59] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(strategy, this, 476);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        // proxyOneArg takes an Object, so the int resourceId is autoboxed to Integer; 0 goes
        // through like any other id.
        if (switches1 != null && (switches1[51] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceId, this, 411);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        // error(Drawable) reads bit 4 of byte 50 while error(int) reads bit 2 of byte 51, so the
        // two overloads are switched independently; a null drawable is allowed.
        if (switches1 != null && (switches1[50] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 405);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> listener(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        byte[] switches1 = SwordSwitches.switches1;
        // Same pattern as addListener but on its own bit, bit 2 of byte 75.
        if (switches1 != null && (switches1[75] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(requestListener, this, 603);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        // load(Bitmap) and load(Drawable) share byte 82, at bits 2 and 7 respectively.
        if (switches1 != null && (switches1[82] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(bitmap, this, 659);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        // Bytes are signed: 0x80 reads as -128, and -128 >> 7 is -1 after sign extension, so & 1
        // still gives 1 and the > 0 test passes for bit 7 as well.
        if (switches1 != null && (switches1[82] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 664);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> load(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        // resourceId is a boxed Integer, so a null value is passed to the proxy without unboxing
        // and cannot throw here.
        if (switches1 != null && (switches1[85] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceId, this, 682);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> load(@Nullable Object model) {
        byte[] switches1 = SwordSwitches.switches1;
        // Overloads are chosen by static type: an argument typed String, Bitmap, Drawable or
        // Integer goes to its own method, and only other types, or values declared as Object, land
        // here.
        if (switches1 != null && (switches1[81] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(model, this, 656);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> load(@Nullable String string) {
        byte[] switches1 = SwordSwitches.switches1;
        // load(String) reads bit 2 of byte 83 and uses id 667; an empty or null string is handled
        // no differently here.
        if (switches1 != null && (switches1[83] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(string, this, 667);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> lock() {
        byte[] switches1 = SwordSwitches.switches1;
        // Unlike the other overrides, lock has no @CheckResult, so ignoring its return value draws
        // no lint warning.
        if (switches1 != null && (switches1[72] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 578);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public KuwoRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[34] >> 6 & 1) > 0) {
            // The boolean is autoboxed to Boolean for proxyOneArg; true and false take the same
            // route, and only the superclass interprets the value.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(onlyRetrieveFromCache, this, 279);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> optionalCenterCrop() {
        byte[] switches1 = SwordSwitches.switches1;
        // Byte 60 also holds optionalCircleCrop's switch at bit 6, so the two must keep distinct
        // shifts.
        if (switches1 != null && (switches1[60] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 483);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> optionalCenterInside() {
        byte[] switches1 = SwordSwitches.switches1;
        // Bit 3 of byte 61 guards optionalCenterInside; like the other optional transforms, it
        // passes null as the argument.
        if (switches1 != null && (switches1[61] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 492);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> optionalCircleCrop() {
        byte[] switches1 = SwordSwitches.switches1;
        // Bit 6 of byte 60: a byte of 0x40 passes this test, while a byte holding only bit 2
        // (0x04) enables optionalCenterCrop instead.
        if (switches1 != null && (switches1[60] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 487);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> override(int size) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[53] >> 2 & 1) > 0) {
            // size is not range checked here; zero or negative values go through
            // unchanged.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(size, this, 427);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.override(size);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> override(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        // override(width, height) reads bit 0 of byte 53, while override(size) reads bit 2 of the
        // same byte; a byte of 0x01 enables only this one, and 0x04 only the other.
        if (switches1 != null && (switches1[53] >> 0 & 1) > 0) {
            // The two arguments go through proxyMoreArgs as an Object[] in parameter order, width
            // at index 0 and height at index 1, each boxed to Integer.
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 425);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        // placeholder(int) reads bit 3 of byte 48 and placeholder(Drawable) reads bit 2 of byte
        // 47, so each overload is switched on its own.
        if (switches1 != null && (switches1[48] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceId, this, 388);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[47] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 379);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        byte[] switches1 = SwordSwitches.switches1;
        // priority is passed to the proxy as the enum constant itself.
        if (switches1 != null && (switches1[46] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(priority, this, 371);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> KuwoRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[54] >> 5 & 1) > 0) {
            // option comes first and value second in the array; Y is erased, so the proxy sees
            // value only as an Object.
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{option, value}, this, 438);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        byte[] switches1 = SwordSwitches.switches1;
        // Byte 54 also drives set at bit 5; this override uses bit 2.
        if (switches1 != null && (switches1[54] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(key, this, 435);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        byte[] switches1 = SwordSwitches.switches1;
        // The 0.0 to 1.0 range is only an annotation; the float is boxed to Float and reaches the
        // proxy or the superclass without a range check here.
        if (switches1 != null && (switches1[30] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(sizeMultiplier, this, 246);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        byte[] switches1 = SwordSwitches.switches1;
        // skipMemoryCache reads bit 3 of byte 52, separate from the switch used by
        // diskCacheStrategy.
        if (switches1 != null && (switches1[52] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(skipMemoryCache, this, 420);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        // Only Bitmap transformations take this path, such as RadiusBitmapTransformation; the
        // single transformation object is the proxy argument, with id 509.
        if (switches1 != null && (switches1[63] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(transformation, this, 509);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        byte[] switches1 = SwordSwitches.switches1;
        // Byte 34 also holds onlyRetrieveFromCache's switch at bit 6; this one reads bit 3.
        if (switches1 != null && (switches1[34] >> 3 & 1) > 0) {
            // useAnimationPool sends id 276 with the boxed flag; when the proxy declines, the
            // superclass result is cast back to this type, as in every override above.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(useAnimationPool, this, 276);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }
}
