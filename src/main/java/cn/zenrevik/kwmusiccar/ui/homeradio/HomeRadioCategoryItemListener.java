/*
 * Item click listener tied to one HomeRadioFragment and a fixed category string, so each instance
 * serves a single category. Every click is forwarded with that category, the adapter and the
 * position to the static HomeRadioFragment.dispatchRadioItemClick.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class HomeRadioCategoryItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeRadioFragment fragment;
    public final String category;

    public HomeRadioCategoryItemListener(HomeRadioFragment homeRadioFragment, String category) {
        this.fragment = homeRadioFragment;
        this.category = category;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        HomeRadioFragment.dispatchRadioItemClick(this.fragment, this.category, baseRecyclerAdapter, position);
    }
}
