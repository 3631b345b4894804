/*
 * Adapts BaseRecyclerAdapter item clicks to HiResMusicFragment.playListAtStatic, handing over the
 * stored fragment with the clicked adapter and position.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class FragmentItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HiResMusicFragment fragment;

    public FragmentItemListener(HiResMusicFragment hiResMusicFragment) {
        this.fragment = hiResMusicFragment;
    }

    @Override
    // cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter.OnItemClickListener
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        HiResMusicFragment.playListAtStatic(this.fragment, baseRecyclerAdapter, position);
    }
}
