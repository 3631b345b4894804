/*
 * Sets up one Glide request through chained calls: apply, override, skipMemoryCache,
 * diskCacheStrategy, listener and one of the load methods change the wrapped builder. into,
 * intoTarget or intoPreloadTarget then start the load, or submit returns a future. The model and
 * options must be set before the load starts. The single ListenerDelegate converts Glide's
 * RequestListener callbacks into KwRequestListener calls and hands each Glide Target over inside a
 * TargetWrapper.
 */
package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Wraps one RequestBuilder. Each setter changes that wrapped builder and returns this so calls can be
 * chained. into, intoTarget and intoPreloadTarget act on the same wrapped builder and do not copy
 * it.
 */
public class KwRequestBuilder<TranscodeType> {
    /**
     * A raw RequestBuilder, so the calls on it are not type-checked against TranscodeType.
     */
    private com.bumptech.glide.RequestBuilder requestBuilder;
    /**
     * One delegate per builder. Each call to listener reuses it and only swaps the listener inside
     * it.
     */
    private ListenerDelegate listenerHolder = new ListenerDelegate();

    public KwRequestBuilder(com.bumptech.glide.RequestBuilder builder) {
        this.requestBuilder = builder;
    }

    /**
     * Applies the options held by options.getOptions(). Settings applied later replace earlier
     * values for the same option.
     */
    public KwRequestBuilder<TranscodeType> apply(KwRequestOptions options) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[41] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(options, this, 330);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        //noinspection unchecked
        requestBuilder.apply(options.getOptions());
        return this;
    }


    /**
     * Glide's override(int) uses the one value as both width and height, so 200 requests a 200 by
     * 200 size.
     */
    public KwRequestBuilder<TranscodeType> override(int radius) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[42] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(radius, this, 338);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.override(radius);
        return this;
    }

    public KwRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[43] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(skip, this, 352);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.skipMemoryCache(skip);
        return this;
    }

    public KwRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[43] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(strategy, this, 347);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.diskCacheStrategy(strategy);
        return this;
    }

    /**
     * Starts the load into the view but returns this builder, not the Glide ViewTarget.
     */
    public KwRequestBuilder<TranscodeType> into(ImageView view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[45] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(view, this, 365);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.into(view);
        return this;
    }

    /**
     * Loads into the Target held by the wrapper and returns the same wrapper, so the caller keeps
     * its typed handle.
     */
    public <Y extends QualityViewHolder> Y intoTarget(Y targetWrapper) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[46] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(targetWrapper, this, 373);
            if (proxyResult.isSupported) {
                return (Y) proxyResult.result;
            }
        }
        requestBuilder.into(targetWrapper.getTarget());
        return targetWrapper;
    }

    public ImageLoadTarget intoPreloadTarget(ImageLoadTarget target) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[47] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(target, this, 381);
            if (proxyResult.isSupported) {
                return (ImageLoadTarget) proxyResult.result;
            }
        }
        requestBuilder.into(target.getTarget());
        return target;
    }

    /**
     * Glide's listener call replaces any listener registered earlier. The delegate reads its
     * listener field when each callback fires, so a later call here also redirects callbacks of a
     * request already started from this builder.
     */
    public KwRequestBuilder<TranscodeType> listener(KwRequestListener<TranscodeType> listener) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[48] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(listener, this, 386);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        listenerHolder.setListener(listener);
        requestBuilder.listener(listenerHolder);
        return this;
    }

    /**
     * Loads the drawable or raw resource placeholderIdRes. A null id is passed through unchanged.
     */
    public KwRequestBuilder<TranscodeType> loadResource(@Nullable @DrawableRes @RawRes Integer placeholderIdRes) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[63] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(placeholderIdRes, this, 510);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.load(placeholderIdRes);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadModel(@Nullable Object model) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[67] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(model, this, 542);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        // Glide picks the ModelLoader by the runtime class of model.
        requestBuilder.load(model);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadUrl(@Nullable String url) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[54] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(url, this, 440);
            if (proxyResult.isSupported) {
                return (KwRequestBuilder<TranscodeType>) proxyResult.result;
            }
        }
        requestBuilder.load(url);
        return this;
    }

    /**
     * Unlike the other methods, this ends the chain: it returns the FutureTarget from submit instead of this.
     */
    public FutureTarget<TranscodeType> submit() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[44] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 359);
            if (proxyResult.isSupported) {
                return (FutureTarget<TranscodeType>) proxyResult.result;
            }
        }
        // Glide's no-argument submit loads at the original size. The returned FutureTarget blocks
        // in get until the load finishes.
        return requestBuilder.submit();
    }


    /**
     * An inner class so it shares TranscodeType. Each callback forwards to the listener method of the
     * same name and returns the listener's boolean unchanged.
     */
    private class ListenerDelegate implements RequestListener<TranscodeType> {
        /**
         * Stays null until listener is called. While it is null, both callbacks return false.
         */
        private KwRequestListener<TranscodeType> listener;

        public void setListener(KwRequestListener<TranscodeType> listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[34] & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{e, model, target, isFirstResource}, this, 273);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
            }

            // Returning false lets Glide carry on with its default handling, such as showing the
            // error drawable. Returning true tells Glide the failure was handled.
            if (listener != null) {
                // A new TargetWrapper is created for every callback, so two callbacks for one
                // target never receive the same wrapper object.
                return listener.onLoadFailed(e, model, new TargetWrapper<>(target), isFirstResource);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[35] >> 1) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{resource, model, target, dataSource, isFirstResource}, this, 282);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
            }
            if (listener != null) {
                return listener.onResourceReady(resource, model, new TargetWrapper<>(target), dataSource, isFirstResource);
            }
            return false;
        }
    }

    /**
     * Hands a Target to KwRequestListener callbacks as a QualityViewHolder.
     */
    private static class TargetWrapper<R> extends QualityViewHolder<R> {


        public TargetWrapper(Target<R> target) {
            super(target);
        }

        /**
         * Intentionally does nothing: the wrapper only carries the target to listeners, and the
         * wrapped Target still receives the resource.
         */
        @Override
        public void onResourceReady(R resource, @Nullable ResourceTransition<? super R> transition) {

        }

    }
}
