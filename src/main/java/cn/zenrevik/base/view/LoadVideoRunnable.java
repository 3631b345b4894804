package cn.zenrevik.base.view;

/**
 * The load of a player's video, deferred until the player is ready for it (its surface exists).
 */
class LoadVideoRunnable implements Runnable {
    private final KwVideoPlayer player;

    LoadVideoRunnable(KwVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        KwVideoPlayer.invokeLoadVideo(player);
    }
}
