/*
 * QukuItemListener that forwards each item change and its collected flag to the static
 * SearchSongListResultFragment.handleItemChanged. The fragment captured at construction is passed
 * along.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

public final class SearchSongListResultQukuListener implements QukuItemListener {
    public final SearchSongListResultFragment fragment;

    public SearchSongListResultQukuListener(SearchSongListResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        SearchSongListResultFragment.handleItemChanged(fragment, baseQukuItem, collected);
    }
}
