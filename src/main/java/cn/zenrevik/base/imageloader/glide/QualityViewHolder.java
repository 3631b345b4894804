/*
 * Same callback bridge as a Glide target, but built on SimpleTarget and forwarding only
 * resource-ready and load-failed, each followed by clearing the stored target. A SwordProxy switch
 * check can take over either callback before it forwards. The second constructor stores a
 * caller-supplied target instead, and then this class's code forwards nothing.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class QualityViewHolder<R extends Object> {
    private com.bumptech.glide.request.target.Target<R> target;

    public QualityViewHolder() {
        // The built-in target is created only by the no-argument constructor and forwards to this
        // object's onResourceReady and onLoadFailed.
        target = new com.bumptech.glide.request.target.SimpleTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable com.bumptech.glide.request.transition.Transition<? super R> transition) {
                // A registered patch may take over this call
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[35] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 287).isSupported) {
                    return;
                }
                // The Glide transition is not passed on; subclasses always receive null here.
                QualityViewHolder.this.onResourceReady(resource, null);
                // After delivery the holder drops its reference, so getTarget() returns null from
                // then on.
                QualityViewHolder.this.setTarget(null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[37] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(errorDrawable, this, 297).isSupported) {
                    return;
                }
                QualityViewHolder.this.onLoadFailed(errorDrawable);
                QualityViewHolder.this.setTarget(null);
            }
        };
    }

    /**
     * With this constructor the given target is stored as is. Its callbacks are not routed to
     * onResourceReady or onLoadFailed unless that target does so itself.
     */
    public QualityViewHolder(com.bumptech.glide.request.target.Target<R> target) {
        this.target = target;
    }

    public com.bumptech.glide.request.target.Target<R> getTarget() {
        return target;
    }

    public void setTarget(com.bumptech.glide.request.target.Target<R> target) {
        this.target = target;
    }

    /**
     * No-op by default; subclasses override it to react to failures.
     */
    public void onLoadFailed(Drawable errorDrawable) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
