/*
 * Player-state listener registered by RadioMusicAdapter. Every state change makes the adapter
 * redraw all rows so each play or pause icon follows the player. Seek and reset events are passed
 * to NoOpListenerHelper.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class RadioPlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final RadioMusicAdapter adapter;

    public RadioPlayerStateListener(RadioMusicAdapter radioMusicAdapter) {
        this.adapter = radioMusicAdapter;
    }

    @Override
    public void onSeek(int position) {
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        RadioMusicAdapter.onPlayerStateChanged(this.adapter, playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
