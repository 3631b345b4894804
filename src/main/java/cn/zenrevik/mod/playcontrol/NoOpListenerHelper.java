/*
 * Static methods that take a PlayerStateManager.StateListener, sometimes with an int, and do
 * nothing. Listener classes such as PlayerStateCallbacks call them as the bodies of callbacks they
 * don't use, so calling any of them changes neither the listener nor player state.
 */
package cn.zenrevik.mod.playcontrol;

public final class NoOpListenerHelper {
    public static void onIdle(PlayerStateManager.StateListener playerStateChangeListener) {
    }

    public static void onIndexChanged(PlayerStateManager.StateListener playerStateChangeListener, int index) {
    }

    public static void onSeek(PlayerStateManager.StateListener listener, int position) {
    }

    public static void onStateReset(PlayerStateManager.StateListener listener) {
    }

    public static void defaultOnSeek(PlayerStateManager.StateListener listener, int position) {
    }

    public static void defaultOnStateReset(PlayerStateManager.StateListener listener) {
    }

    public static void onStatusCode(PlayerStateManager.StateListener listener, int code) {
    }

    public static void onCleared(PlayerStateManager.StateListener listener) {
    }
}
