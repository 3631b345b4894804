/*
 * Adapts a Glide load to plain callbacks on the outer object: a per-instance CustomTarget forwards
 * load start, failure and resource-ready events to this class's overridable methods and then
 * clears the stored target by setting it to null. Each callback first checks a bit in
 * SwordSwitches.switches1. When that bit is set and SwordProxy reports the call supported, the
 * callback returns at once without forwarding or clearing. A caller passes getTarget() to a Glide
 * request. After the first start, failure or ready callback that is not taken over, getTarget()
 * returns null.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class BaseListAdapter<R extends Object> {
    /**
     * Built once per instance. Glide's CustomTarget no-argument constructor asks for the original
     * image size, so no view measurement takes part.
     */
    private com.bumptech.glide.request.target.Target<R> target = new com.bumptech.glide.request.target.CustomTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable com.bumptech.glide.request.transition.Transition<? super R> transition) {
            // A registered patch may take over this call
            byte[] switches1 = SwordSwitches.switches1;
            // Only when the switch byte array exists and this bit is set is the proxy asked; if it
            // handles the call, the outer object never sees the resource and the target stays
            // stored.
            if (switches1 != null && (switches1[35] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 288).isSupported) {
                return;
            }
            // Glide's transition is dropped and null is passed, because the outer method takes
            // ResourceTransition, a different type.
            BaseListAdapter.this.onResourceReady(resource, null);
            // Cleared after forwarding, so code that reads getTarget() afterwards sees null rather
            // than a finished target.
            BaseListAdapter.this.setTarget(null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[37] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(errorDrawable, this, 300).isSupported) {
                return;
            }
            BaseListAdapter.this.onLoadFailed(errorDrawable);
            BaseListAdapter.this.setTarget(null);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[36] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(placeholder, this, 294).isSupported) {
                return;
            }
            BaseListAdapter.this.onLoadStarted(placeholder);
            // The start callback also clears the stored target. Later ready or failure callbacks
            // still reach the outer object through this anonymous instance, which Glide keeps
            // holding.
            BaseListAdapter.this.setTarget(null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Nothing to release: the result was handed to onResourceReady and this target keeps
            // no reference to it.
        }
    };

    public com.bumptech.glide.request.target.Target<R> getTarget() {
        return target;
    }

    /**
     * Also called with null by the callbacks above; passing another target replaces the built-in
     * one, and its events then bypass this class.
     */
    public void setTarget(com.bumptech.glide.request.target.Target<R> target) {
        this.target = target;
    }

    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    public void onLoadFailed(Drawable errorDrawable) {

    }

    /**
     * The built-in target always passes null for the transition.
     */
    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
