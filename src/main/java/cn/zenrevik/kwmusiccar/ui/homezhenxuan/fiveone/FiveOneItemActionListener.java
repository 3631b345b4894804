/*
 * Forwards a row tap from the base adapter to the album fragment's static itemClickFromHost,
 * passing the adapter and position unchanged. The fragment it reports to is fixed at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class FiveOneItemActionListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final FiveOneAlbumFragment fragment;

    public FiveOneItemActionListener(FiveOneAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter adapter, final int position) {
        FiveOneAlbumFragment.itemClickFromHost(this.fragment, adapter, position);
    }
}
