package cn.zenrevik.mod.playcontrol;

/**
 * Listener bodies that do nothing, used for events the caller ignores.
 */
public final class NoOpListenerHelper {
    public static void onIdle(PlayerStateManager.PlayerStateChangeListener playerStateChangeListener) {
    }

    public static void onIndexChanged(PlayerStateManager.PlayerStateChangeListener playerStateChangeListener, int index) {
    }
}
