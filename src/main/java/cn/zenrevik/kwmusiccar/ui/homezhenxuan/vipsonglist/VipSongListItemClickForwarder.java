/*
 * Forwards row clicks from a BaseRecyclerAdapter to the fragment, passing both the clicked adapter
 * and the position on to VipSongListFragment.handleItemClick with the fragment captured at
 * construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class VipSongListItemClickForwarder
    implements BaseRecyclerAdapter.OnItemClickListener {
  public final VipSongListFragment fragment;

  public VipSongListItemClickForwarder(VipSongListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
    VipSongListFragment.handleItemClick(fragment, adapter, position);
  }
}
