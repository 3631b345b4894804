/*
 * Forwards PlayerStateManager callbacks to a NowPlayingFmFragment: state changes go through
 * dispatchPlayerState, while seek and reset go to NoOpListenerHelper. It holds the fragment
 * strongly, so the fragment stays reachable while this listener is registered.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final NowPlayingFmFragment fragment;

    public PlayerStateListener(NowPlayingFmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeek(int time) {
        NoOpListenerHelper.onIndexChanged(this, time);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        NowPlayingFmFragment.dispatchPlayerState(this.fragment, playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
