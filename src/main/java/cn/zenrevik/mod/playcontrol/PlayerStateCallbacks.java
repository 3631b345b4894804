/*
 * Passes PlayerStateManager state callbacks on to a VerticalPlayController. onStateChanged hands
 * the new PlayerState to updatePlayerState, while onSeek and onStateReset call NoOpListenerHelper
 * methods that do nothing, so only state changes reach the panel.
 */
package cn.zenrevik.mod.playcontrol;

public final class PlayerStateCallbacks implements PlayerStateManager.PlayerStateChangeListener {
    public final VerticalPlayController panel;

    public PlayerStateCallbacks(VerticalPlayController verticalPlayController) {
        this.panel = verticalPlayController;
    }

    @Override
    public void onSeek(int position) {
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        this.panel.updatePlayerState(playerState);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
