/*
 * Relays PlayerStateManager progress callbacks to a VerticalPlayController: each PlayerState that
 * onProgressChanged receives goes straight to updateProgress.
 */
package cn.zenrevik.mod.playcontrol;

public final class PlayerStateObserverAdapter implements PlayerStateManager.ProgressChangeListener {
    public final VerticalPlayController panel;

    public PlayerStateObserverAdapter(VerticalPlayController verticalPlayController) {
        this.panel = verticalPlayController;
    }

    @Override
    public final void onProgressChanged(PlayerState playerState) {
        this.panel.updateProgress(playerState);
    }
}
