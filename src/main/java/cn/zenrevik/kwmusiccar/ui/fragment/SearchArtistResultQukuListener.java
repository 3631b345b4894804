/*
 * QukuItemListener that forwards each item change and its collected flag to the static
 * SearchArtistResultFragment.dispatchArtistUpdate. The fragment captured at construction is passed
 * along.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

public final class SearchArtistResultQukuListener implements QukuItemListener {
    public final SearchArtistResultFragment fragment;

    public SearchArtistResultQukuListener(SearchArtistResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        SearchArtistResultFragment.dispatchArtistUpdate(fragment, baseQukuItem, collected);
    }
}
