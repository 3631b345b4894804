/*
 * Supplies a Glide RequestManager whose builder factory, as(Class), produces KuwoRequestBuilder
 * instances, so requests started from this manager get the proxy-checked builder. asBitmap,
 * asDrawable and the load overloads call their Glide counterparts and cast the result to
 * KuwoRequestBuilder. Those casts rely on the counterparts building through the overridden as.
 * setRequestOptions makes sure the options handed to the superclass are a TypedRequestOptions.
 * Each method first consults SwordProxy through a switch bit in SwordSwitches.switches1, as the
 * builder does.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

// Every override first offers the call to SwordProxy when its switch bit is set,
// and otherwise defers to the superclass.
public class KuwoRequestManager extends com.bumptech.glide.RequestManager {

    public KuwoRequestManager(
            @NonNull com.bumptech.glide.Glide glide,
            @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
            @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
            @NonNull Context context) {

        // All four arguments go straight to Glide's RequestManager; this subclass keeps no fields
        // of its own.
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> KuwoRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[31] >> 7 & 1) > 0) {
            // resourceClass is offered to the proxy with id 256; if the proxy answers, its result
            // must be a KuwoRequestBuilder, or the cast throws ClassCastException.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceClass, this, 256);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<ResourceType>) proxyResult.result;
            }
        }
        // Builds a KuwoRequestBuilder directly instead of calling super.as, so the builder type is
        // fixed here whenever the proxy declines.
        return new KuwoRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Bitmap> asBitmap() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 296);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Bitmap>) proxyResult.result;
            }
        }



        // The cast holds because Glide's asBitmap obtains its builder from as(Bitmap.class), which
        // is the override above, so it returns a KuwoRequestBuilder unless a proxy returned
        // something else.
        return (KuwoRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> asDrawable() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[38] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 309);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        // asDrawable likewise builds through as(Drawable.class); Glide's load overloads start from
        // asDrawable, so the casts in the load methods below rest on this too.
        return (KuwoRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        // Each load overload has its own bit and id, so enabling the proxy for load(Bitmap) leaves
        // load(Drawable), load(Integer), load(Object) and load(String) on the superclass path.
        if (switches1 != null && (switches1[38] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(bitmap, this, 312);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[39] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 315);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> load(
            @Nullable @DrawableRes @RawRes Integer resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        // load(Integer) uses bit 3 of byte 42; a null resourceId is passed to the proxy as a null
        // reference, without unboxing.
        if (switches1 != null && (switches1[42] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resourceId, this, 340);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> load(@Nullable Object model) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 1 & 1) > 0) {
            // Only arguments whose static type matches no narrower overload, including values
            // declared as Object, reach this method.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(model, this, 362);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public KuwoRequestBuilder<Drawable> load(@Nullable String string) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[40] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(string, this, 322);
            if (proxyResult.isSupported) {
                return (KuwoRequestBuilder<Drawable>) proxyResult.result;
            }
        }
        return (KuwoRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions toSet) {
        byte[] switches1 = SwordSwitches.switches1;
        // Byte 47 also holds the builder's placeholder(Drawable) switch at bit 2; this reads bit 0.
        if (switches1 != null && (switches1[47] >> 0 & 1) > 0) {
            // The proxy receives the caller's toSet before any wrapping.
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(toSet, this, 377);
            if (proxyResult.isSupported) {
                // A supported proxy result ends the call, so super.setRequestOptions is never reached
                // and nothing is set here.
                return;
            }
        }

        // Options that are not yet TypedRequestOptions are wrapped before being handed on.
        if (toSet instanceof TypedRequestOptions) {
            // An instance that is already a TypedRequestOptions is handed on as the same object.
            super.setRequestOptions(toSet);
        } else {
            // apply copies the settings of toSet into a fresh TypedRequestOptions, so in this
            // branch the caller's own object is not what the superclass receives.
            super.setRequestOptions(new TypedRequestOptions().apply(toSet));
        }
    }
}
