package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import com.bumptech.glide.request.target.Target;

/**
 * Wraps one RequestManager. Every asBitmap and load call creates a new KwRequestBuilder and
 * stores it in lastBuilder, replacing the previous one. Builders are never reused across calls.
 */
public class KwRequestManager {

    private com.bumptech.glide.RequestManager requestManager;
    private KwRequestBuilder lastBuilder;

    public KwRequestManager(com.bumptech.glide.RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Starts a request that decodes to a Bitmap (for targets that draw or process the bitmap).
     */
    public KwRequestBuilder<Bitmap> asBitmap() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[42] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 341);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<Bitmap>) proxyResult.result;
            }
        }
        KwRequestBuilder<Bitmap> builder = new KwRequestBuilder<Bitmap>(requestManager.asBitmap());
        lastBuilder = builder;
        return builder;
    }

    /**
     * A null target is forwarded to clear unchanged.
     */
    public void clear(@Nullable Target<?> target) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[43] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(target, this, 346).isSupported) {
            return;
        }
        requestManager.clear(target);
    }

    /**
     * rId is forwarded to load exactly as given, with no check of its value.
     */
    public KwRequestBuilder loadResId(int rId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[34] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(rId, this, 280);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder) proxyResult.result;
            }
        }
        lastBuilder = new KwRequestBuilder(requestManager.load(rId));
        return lastBuilder;
    }

    public KwRequestBuilder loadBitmap(Bitmap bitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[40] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(bitmap, this, 325);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder) proxyResult.result;
            }
        }
        lastBuilder = new KwRequestBuilder(requestManager.load(bitmap));
        return lastBuilder;
    }

    public KwRequestBuilder loadDrawable(Drawable drawable) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[41] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 334);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder) proxyResult.result;
            }
        }
        lastBuilder = new KwRequestBuilder(requestManager.load(drawable));
        return lastBuilder;
    }

    /**
     * Accepts only KwGlideUrl, a GlideUrl subclass, and forwards it to load.
     */
    public KwRequestBuilder loadGlideUrl(KwGlideUrl model) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[39] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(model, this, 319);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder) proxyResult.result;
            }
        }
        lastBuilder = new KwRequestBuilder(requestManager.load(model));
        return lastBuilder;
    }

    /**
     * The String is forwarded to load without parsing or wrapping it in a KwGlideUrl.
     */
    public KwRequestBuilder loadString(String glideUrl) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[37] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(glideUrl, this, 304);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder) proxyResult.result;
            }
        }
        lastBuilder = new KwRequestBuilder(requestManager.load(glideUrl));
        return lastBuilder;
    }

}
