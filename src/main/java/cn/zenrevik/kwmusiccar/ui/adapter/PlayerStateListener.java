package cn.zenrevik.kwmusiccar.ui.adapter;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Forwards player state changes to the SongListAdapter passed in. Value and clear events go to the
 * interface's default handlers.
 */
public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {

    public final SongListAdapter host;

    public PlayerStateListener(SongListAdapter host) {
        this.host = host;
    }

    @Override
    public void onValueChanged(int value) {
        PlayerStateManager.PlayerStateChangeListener.super.onValueChanged(value);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        SongListAdapter.forwardPlayerState(host, state);
    }

    @Override
    public void onCleared() {
        PlayerStateManager.PlayerStateChangeListener.super.onCleared();
    }
}
