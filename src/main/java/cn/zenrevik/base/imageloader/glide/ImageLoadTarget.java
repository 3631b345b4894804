package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a load that has no view of its own, as started by KwRequestBuilder.intoPreloadTarget.
 * Unlike QualityViewHolder the wrapped target stays set for the whole load, so getTarget() can be
 * handed to KwRequestManager.clear to cancel a load in flight; that cancel reaches onLoadCleared.
 */
public abstract class ImageLoadTarget<R> {
    private final Target<R> target = new CustomTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable final Transition<? super R> transition) {
            ResourceTransition<R> resourceTransition = null;
            if (transition != null) {
                resourceTransition = (current, adapter) -> transition.transition(current, adapter);
            }
            ImageLoadTarget.this.onResourceReady(resource, resourceTransition);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            ImageLoadTarget.this.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            ImageLoadTarget.this.onLoadCleared(placeholder);
        }
    };

    public Target<R> getTarget() {
        return target;
    }

    /**
     * No-op by default.
     */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    /**
     * Called when the load is cleared or cancelled before or after it finished. No-op by default.
     */
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
