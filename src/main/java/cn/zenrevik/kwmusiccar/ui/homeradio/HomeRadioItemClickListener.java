/*
 * Item click listener bound to one HomeRadioFragment. Each click hands that fragment, the adapter
 * and the position to the static HomeRadioFragment.onAlbumItemPlay.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class HomeRadioItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeRadioFragment fragment;

    public HomeRadioItemClickListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        HomeRadioFragment.onAlbumItemPlay(this.fragment, baseRecyclerAdapter, position);
    }
}
