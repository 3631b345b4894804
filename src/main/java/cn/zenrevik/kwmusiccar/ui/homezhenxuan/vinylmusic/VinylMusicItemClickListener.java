/*
 * Adapts the list's item-click callback to the fragment. The clicking adapter and row position
 * pass unchanged to the static callMusicClicked bridge, together with the fragment fixed at
 * construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class VinylMusicItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final VinylMusicFragment fragment;

    public VinylMusicItemClickListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        VinylMusicFragment.callMusicClicked(this.fragment, baseRecyclerAdapter, position);
    }
}
