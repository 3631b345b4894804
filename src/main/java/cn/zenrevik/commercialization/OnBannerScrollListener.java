package cn.zenrevik.commercialization;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll events of a banner's pager: every scroll step, and each settle on a new page.
 */
public interface OnBannerScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * The pager settled on a new page; position is its adapter position.
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState, int position);
}
