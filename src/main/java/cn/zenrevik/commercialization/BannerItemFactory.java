package cn.zenrevik.commercialization;

import android.view.ViewGroup;

/**
 * Makes the pages of a banner: the view type of a page and the holder for a view type.
 */
public interface BannerItemFactory<T> {
    int getItemViewType(int position);

    BannerViewHolder<T> createViewHolder(ViewGroup parent, int viewType);
}
