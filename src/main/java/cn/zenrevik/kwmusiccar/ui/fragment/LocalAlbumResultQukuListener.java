/*
 * QukuItemListener that forwards an item change, with the item and its collected flag, to the
 * static LocalAlbumResultFragment.notifyCollectChanged. The fragment captured at construction is
 * passed along with them.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

public final class LocalAlbumResultQukuListener implements QukuItemListener {
    public final LocalAlbumResultFragment fragment;

    public LocalAlbumResultQukuListener(LocalAlbumResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        LocalAlbumResultFragment.notifyCollectChanged(fragment, baseQukuItem, collected);
    }
}
