/*
 * Item click listener bound to one HomeRadioFragment. Each click hands that fragment, the adapter
 * and the position to the static HomeRadioFragment.onAlbumDetailClick.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class HomeRadioItemSelectListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeRadioFragment fragment;

    public HomeRadioItemSelectListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        HomeRadioFragment.onAlbumDetailClick(this.fragment, baseRecyclerAdapter, position);
    }
}
