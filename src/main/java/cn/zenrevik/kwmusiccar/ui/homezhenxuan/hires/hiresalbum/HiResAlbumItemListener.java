/*
 * Forwards base-adapter item clicks, with the adapter and position, to
 * HiResAlbumFragment.handleItemClickAt on the fragment captured at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class HiResAlbumItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HiResAlbumFragment fragment;

    public HiResAlbumItemListener(HiResAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        HiResAlbumFragment.handleItemClickAt(fragment, adapter, position);
    }
}
