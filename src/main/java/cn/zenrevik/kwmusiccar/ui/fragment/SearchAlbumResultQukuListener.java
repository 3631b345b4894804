/*
 * QukuItemListener that forwards each item change and its collected flag to the static
 * SearchAlbumResultFragment.dispatchAlbumSelection. The fragment captured at construction is
 * passed along.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

public final class SearchAlbumResultQukuListener implements QukuItemListener {
    public final SearchAlbumResultFragment fragment;

    public SearchAlbumResultQukuListener(SearchAlbumResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        SearchAlbumResultFragment.dispatchAlbumSelection(fragment, baseQukuItem, collected);
    }
}
