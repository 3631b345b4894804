/*
 * Subscribes the home recommend fragment to player state changes. Only onStateChanged reaches the
 * fragment; seek and reset callbacks are handed to NoOpListenerHelper along with this listener.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateListener implements PlayerStateManager.StateListener {
    public final HomeRecommendFragment fragment;

    public PlayerStateListener(HomeRecommendFragment homeRecommendFragment) {
        this.fragment = homeRecommendFragment;
    }

    @Override
    public void onSeek(int position) {
        // The seek position is passed on as an index change, and the fragment is not told about
        // it.
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        this.fragment.onPlayerStateChanged(playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
