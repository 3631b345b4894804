package cn.zenrevik.mod.playcontrol;

/**
 * Runs the player-state manager's automatic start of playback (PlayerStateManager.tryAutoPlay)
 * when the customisation lets it run.
 */
public final class AutoPlayTask implements Runnable {
    private final PlayerStateManager playerStateManager;

    public AutoPlayTask(PlayerStateManager playerStateManager) {
        this.playerStateManager = playerStateManager;
    }

    @Override
    public void run() {
        PlayerStateManager.accessTryAutoPlay(playerStateManager);
    }
}
