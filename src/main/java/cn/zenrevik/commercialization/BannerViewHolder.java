package cn.zenrevik.commercialization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of a banner. The adapter calls initViews once when the holder is created, then bind for
 * each item shown in it.
 */
public abstract class BannerViewHolder<T> extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up the child views of the page.
     */
    public abstract void initViews(View itemView);

    public abstract void bind(T item);
}
