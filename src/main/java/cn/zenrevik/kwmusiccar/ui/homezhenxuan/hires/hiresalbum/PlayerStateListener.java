/*
 * Player-state callback bound to one HiResAlbumAdapter: state changes go to the adapter's static
 * dispatchPlayerState, while seek and reset events go to NoOpListenerHelper.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final HiResAlbumAdapter adapter;

    public PlayerStateListener(HiResAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSeek(int seekIndex) {
        NoOpListenerHelper.onIndexChanged(this, seekIndex);
    }

    /**
     * The only callback here that reaches the adapter.
     */
    @Override
    public final void onStateChanged(PlayerState state) {
        HiResAlbumAdapter.dispatchPlayerState(adapter, state);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
