/*
 * Player-state listener bound to one album adapter. Each state change is passed, together with
 * that adapter, to the adapter class's static dispatchPlayerState, while seek and reset fall
 * through to the interface's default behaviour.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class FiveOneStateListener implements PlayerStateManager.StateListener {
    public final FiveOneAlbumAdapter albumAdapter;

    public FiveOneStateListener(FiveOneAlbumAdapter adapter) {
        this.albumAdapter = adapter;
    }

    @Override
    public void onSeek(int position) {
        PlayerStateManager.StateListener.super.onSeek(position);
    }

    // Forwards player state changes to the album adapter
    @Override
    public final void onStateChanged(PlayerState state) {
        FiveOneAlbumAdapter.dispatchPlayerState(albumAdapter, state);
    }

    @Override
    public void onStateReset() {
        PlayerStateManager.StateListener.super.onStateReset();
    }
}
