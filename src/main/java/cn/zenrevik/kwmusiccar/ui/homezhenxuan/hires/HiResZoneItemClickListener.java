/*
 * Adapts the adapter's item-click callback to the fragment: each click is passed, with its adapter
 * and position, to the fragment's static play-click dispatcher.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

/** Forwards an item click to the owning fragment. */
public final class HiResZoneItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Receives every forwarded click; it is set once at construction.
     */
    public final HiResZoneFragment fragment;

    public HiResZoneItemClickListener(HiResZoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        HiResZoneFragment.dispatchPlayClick(fragment, adapter, position);
    }
}
