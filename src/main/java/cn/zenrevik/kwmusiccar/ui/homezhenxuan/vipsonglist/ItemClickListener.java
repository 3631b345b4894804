/*
 * Click listener for a song cell's play button: on each click it passes the held view holder, play
 * listener and clicked view to the static SongViewHolder.onPlayButtonClick.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
   public final VipSongListAdapter.SongViewHolder holder;
   public final VipSongListAdapter.OnPlayClickListener listener;

   public ItemClickListener(VipSongListAdapter.SongViewHolder holder, final VipSongListAdapter.OnPlayClickListener listener) {
      this.holder = holder;
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      VipSongListAdapter.SongViewHolder.onPlayButtonClick(this.holder, this.listener, view);
   }
}
