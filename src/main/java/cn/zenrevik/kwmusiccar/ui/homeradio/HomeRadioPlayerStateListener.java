/*
 * Player state listener for one HomeRadioFragment in which only state changes do fragment work,
 * through the static HomeRadioFragment.onPlayerStateChangeStatic. Seek and reset events are passed
 * with this listener, not the fragment, to NoOpListenerHelper.onIndexChanged and
 * NoOpListenerHelper.onIdle.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class HomeRadioPlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final HomeRadioFragment fragment;

    public HomeRadioPlayerStateListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public void onSeek(int position) {
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        HomeRadioFragment.onPlayerStateChangeStatic(this.fragment, playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
