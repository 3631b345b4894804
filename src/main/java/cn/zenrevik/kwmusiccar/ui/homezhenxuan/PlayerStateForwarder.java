/*
 * Adapts PlayerStateManager's listener to the home fragment: only state changes go on to
 * HomeZhenxuanFragment.dispatchPlayerStateChanged with the stored fragment, while seek and reset
 * events are handed to NoOpListenerHelper's default handlers.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateForwarder implements PlayerStateManager.PlayerStateChangeListener {
    /**
     * Set once in the constructor and used as the target of every forwarded state change.
     */
    public final HomeZhenxuanFragment fragment;

    /**
     * <p>
     * @discription 初始化
     */
    public PlayerStateForwarder(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeek(int time) {
        NoOpListenerHelper.defaultOnSeek(this, time);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        HomeZhenxuanFragment.dispatchPlayerStateChanged(fragment, state);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.defaultOnStateReset(this);
    }
}
