/*
 * Running it calls PlayerStateManager.accessTryAutoPlay on the manager captured at construction,
 * so that call can be given to anything that runs a Runnable.
 */
package cn.zenrevik.mod.playcontrol;

public final class PlayerStateRunnable implements Runnable {
    public final PlayerStateManager playerStateManager;

    public PlayerStateRunnable(PlayerStateManager playerStateManager) {
        this.playerStateManager = playerStateManager;
    }

    @Override
    public final void run() {
        PlayerStateManager.accessTryAutoPlay(this.playerStateManager);
    }
}
