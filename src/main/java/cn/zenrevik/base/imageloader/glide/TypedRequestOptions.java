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

/**
 * Every override casts the superclass result to TypedRequestOptions. That holds only while the
 * superclass returns this instance or another object of this runtime class; any other class fails
 * with ClassCastException.
 */
public final class TypedRequestOptions extends com.bumptech.glide.request.g_2 {

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions k(@NonNull Bitmap.CompressFormat format) {
        // Same pattern in every method: if the given bit of switches1 is set and the proxy reports
        // support, the proxy's result is returned and super is never called.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[76] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(format, this, 611);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.k(format);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions l(@IntRange(from = 0, to = 100) int quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(quality, this, 617);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.l(quality);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions m(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 567);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.m(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions n(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 565);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.n(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions o(@NonNull DecodeFormat decodeFormat) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(decodeFormat, this, 624);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.o(decodeFormat);
    }

    @NonNull
    @Override
    public TypedRequestOptions S() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 879);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.S();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions T(boolean isEnabled) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isEnabled, this, 512);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.T(isEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions U() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 640);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions V() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 3 & 1) > 0) {
            int i = 2 ^ 0;
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 804);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.V();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions W() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 797);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.W();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions Z(int overrideSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(overrideSize, this, 587);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.Z(overrideSize);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions a0(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[72] >> 3 & 1) > 0) {
            // The two ints are boxed into the array in width, height order.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 580);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.a0(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions b0(@DrawableRes int fallbackResourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fallbackResourceId, this, 552);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.b0(fallbackResourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions c0(@Nullable Drawable fallbackDrawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fallbackDrawable, this, 546);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.c0(fallbackDrawable);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions d0(@NonNull Priority priority) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(priority, this, 541);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.d0(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <T> TypedRequestOptions h0(@NonNull m4.d_2<T> option, @NonNull T value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int i = switches1[75] >> 0;
            int i1 = 0 | 1;
            if ((i & 1) > 0) {
                // Option and value reach the proxy in this order.
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{option, value}, this, 601);
                if (result.isSupported) {
                    return (TypedRequestOptions) result.result;
                }
            }
        }
        return (TypedRequestOptions) super.h0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions i0(@NonNull m4.b_2 signature) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(signature, this, 590);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.i0(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions j0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[62] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sizeMultiplier, this, 497);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.j0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions k0(boolean skipMemoryCache) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[72] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(skipMemoryCache, this, 577);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.k0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions n0(@NonNull m4.g_2<Bitmap> transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[101] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(transformation, this, 816);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.n0(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final TypedRequestOptions p0(@NonNull m4.g_2... transformations) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[102] >> 5 & 1) > 0) {
            // The whole transformations array is passed as the proxy's single argument, not spread
            // into several arguments.
            SwordProxyResult result = SwordProxy.proxyOneArg(transformations, this, 822);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.p0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions q0(boolean value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(value, this, 508);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.q0(value);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions c(@NonNull com.bumptech.glide.request.a_2<?> o) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[108] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(o, this, 868);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.c(o);
    }

    @NonNull
    @Override
    public TypedRequestOptions e() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 884);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.e();
    }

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

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions h(@NonNull Class<?> resourceClass) {
        // The class is passed through as given. @NonNull is a lint hint, and no run-time null
        // check is made here.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[75] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceClass, this, 607);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.h(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions i(@NonNull com.bumptech.glide.load.engine.h_2 strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(strategy, this, 537);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.i(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestOptions j(@NonNull DownsampleStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(strategy, this, 635);
            if (result.isSupported) {
                return (TypedRequestOptions) result.result;
            }
        }
        return (TypedRequestOptions) super.j(strategy);
    }
}
