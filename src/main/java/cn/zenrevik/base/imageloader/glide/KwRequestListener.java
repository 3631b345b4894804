/*
 * The callbacks KwRequestBuilder forwards from Glide, with each Target replaced by a
 * QualityViewHolder. Returning true marks the result as handled, and false leaves it to Glide.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface KwRequestListener<R> {
    boolean onLoadFailed(@Nullable Exception e, Object model, QualityViewHolder<R> target,
                         boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, QualityViewHolder<R> target, DataSource dataSource,
                            boolean isFirstResource);


}
