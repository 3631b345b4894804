/*
 * Bridges PlayerStateManager callbacks to a RadioAudioAdapter. State changes go to
 * RadioAudioAdapter.notifyPlayerState so the rows rebind. Seek and reset callbacks are passed to
 * NoOpListenerHelper instead of reaching the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;

public final class PlayStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final RadioAudioAdapter adapter;

    public PlayStateListener(RadioAudioAdapter radioAudioAdapter) {
        this.adapter = radioAudioAdapter;
    }

    @Override
    public void onSeek(int position) {
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        RadioAudioAdapter.notifyPlayerState(this.adapter, playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
