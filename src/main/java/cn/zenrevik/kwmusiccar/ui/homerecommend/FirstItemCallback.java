/*
 * Bridges adapter item clicks to the fragment captured at construction. Each click passes the
 * adapter and the clicked position unchanged to that fragment's openSongListDetail.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class FirstItemCallback implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeRecommendFragment fragment;

    public FirstItemCallback(HomeRecommendFragment homeRecommendFragment) {
        this.fragment = homeRecommendFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        this.fragment.openSongListDetail(baseRecyclerAdapter, position);
    }
}
