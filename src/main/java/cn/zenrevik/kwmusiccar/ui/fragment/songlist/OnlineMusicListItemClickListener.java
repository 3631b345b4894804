/*
 * Item click listener for BaseRecyclerAdapter that keeps the fragment it was built with. It
 * forwards every item click, with the adapter and position it received, to the static
 * OnlineMusicListFragment.reportItemClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class OnlineMusicListItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final OnlineMusicListFragment fragment;

    public OnlineMusicListItemClickListener(OnlineMusicListFragment onlineMusicListFragment) {
        this.fragment = onlineMusicListFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        OnlineMusicListFragment.reportItemClick(this.fragment, baseRecyclerAdapter, position);
    }
}
