/*
 * Stateless item-click listener that passes the adapter and clicked position to the static
 * ClearCacheFragment.onCacheItemClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class ClearCacheItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * No fragment reference is kept, so one shared instance suffices for every adapter.
     */
    public static final ClearCacheItemClickListener INSTANCE = new ClearCacheItemClickListener();

    private ClearCacheItemClickListener() {}

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        ClearCacheFragment.onCacheItemClick(adapter, position);
    }
}
