package cn.zenrevik.kwmusiccar.ui.nowplaying;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Observer that forwards every progress change to the fragment through onStateUpdatedFor.
 */
public final class PlayerStateListener implements PlayerStateManager.StateObserver {
    public final NowPlayingFragment fragment;

    public PlayerStateListener(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(PlayerState state) {
        NowPlayingFragment.onStateUpdatedFor(fragment, state);
    }
}
