/*
 * Bridges adapter item clicks to playback. Each click passes the adapter and the clicked position
 * to playSongList on the fragment captured at construction, whereas FirstItemCallback calls
 * openSongListDetail.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class SecondItemCallback implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeRecommendFragment fragment;

    public SecondItemCallback(HomeRecommendFragment homeRecommendFragment) {
        this.fragment = homeRecommendFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        this.fragment.playSongList(baseRecyclerAdapter, position);
    }
}
