/*
 * Adapts the adapter's play-button callback to the fragment, passing each clicked position
 * unchanged to VipSongListFragment.handlePlayClick together with the fragment stored at
 * construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

public final class PlayButtonClickForwarder
    implements VipSongListAdapter.OnPlayClickListener {
  public final VipSongListFragment fragment;

  public PlayButtonClickForwarder(VipSongListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPlayClick(int position) {
    VipSongListFragment.handlePlayClick(fragment, position);
  }
}
