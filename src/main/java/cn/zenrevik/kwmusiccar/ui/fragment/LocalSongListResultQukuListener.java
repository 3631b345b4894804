/*
 * QukuItemListener that forwards each item change, with the item and collected flag, to the static
 * LocalSongListResultFragment.dispatchFavoriteChange. The fragment captured at construction is
 * passed along.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

public final class LocalSongListResultQukuListener implements QukuItemListener {
    public final LocalSongListResultFragment fragment;

    public LocalSongListResultQukuListener(LocalSongListResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        LocalSongListResultFragment.dispatchFavoriteChange(fragment, baseQukuItem, collected);
    }
}
