/*
 * Adapter item-click listener that passes the clicked adapter and position, together with the
 * fragment it was built with, to HomeZhenxuanFragment.dispatchVinylAlbumClick, and holds no state
 * beyond that fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class HomeZhenxuanItemListener implements BaseRecyclerAdapter.OnItemClickListener {

    public final HomeZhenxuanFragment fragment;

    public HomeZhenxuanItemListener(HomeZhenxuanFragment homeZhenxuanFragment) {
        this.fragment = homeZhenxuanFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        HomeZhenxuanFragment.dispatchVinylAlbumClick(this.fragment, baseRecyclerAdapter, position);
    }
}
