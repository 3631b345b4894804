/*
 * Forwards each click on an album item, with its adapter and position, to
 * VinylFragment.openAlbumFromHolder, which hands them to the fragment's private album-opening
 * handler.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class VinylAlbumClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final VinylFragment fragment;

    public VinylAlbumClickListener(VinylFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        VinylFragment.openAlbumFromHolder(fragment, baseRecyclerAdapter, position);
    }
}
