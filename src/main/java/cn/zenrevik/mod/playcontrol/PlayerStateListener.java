/*
 * Adapter that forwards each PlayerStateManager progress change to the PlayController it was built
 * with, passing the PlayerState on to updateProgress.
 */
package cn.zenrevik.mod.playcontrol;

public final class PlayerStateListener implements PlayerStateManager.ProgressChangeListener {

    public final PlayController owner;

    public PlayerStateListener(final PlayController owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(final PlayerState state) {
        owner.updateProgress(state);
    }
}
