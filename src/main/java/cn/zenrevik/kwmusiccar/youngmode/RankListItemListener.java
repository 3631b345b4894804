/*
 * Adapts item clicks on the rank list to the fragment: each click is passed, with the adapter and
 * the clicked position, to YoungModeRankListFragment.dispatchRankItemClick along with the fragment
 * given at construction.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class RankListItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final YoungModeRankListFragment fragment;

    public RankListItemListener(YoungModeRankListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int postion) {
        YoungModeRankListFragment.dispatchRankItemClick(this.fragment, adapter, postion);
    }
}
