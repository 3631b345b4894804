/*
 * Listens for player state and passes each state change to the song-list adapter through its
 * static dispatchPlayerState. Seek and reset events go to NoOpListenerHelper and do not reach the
 * adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class VipSongListPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
   /**
    * The adapter that receives every state change for as long as this listener exists.
    */
   public final VipSongListAdapter adapter;

   public VipSongListPlayerListener(VipSongListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onStateChanged(PlayerState playerState) {
      VipSongListAdapter.dispatchPlayerState(this.adapter, playerState);
   }

   @Override
   public void onSeek(int i) {
      NoOpListenerHelper.onIndexChanged(this, i);
   }

   @Override
   public void onStateReset() {
      NoOpListenerHelper.onIdle(this);
   }
}
