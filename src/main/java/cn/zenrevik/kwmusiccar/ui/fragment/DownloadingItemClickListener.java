/*
 * Stateless item-click listener that passes the adapter and clicked position to the static
 * DownloadingMusicFragment.onItemClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class DownloadingItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Holds no fragment, so this single shared instance serves all adapters.
     */
    public static final DownloadingItemClickListener INSTANCE = new DownloadingItemClickListener();

    private DownloadingItemClickListener() {}

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        DownloadingMusicFragment.onItemClick(adapter, position);
    }
}
