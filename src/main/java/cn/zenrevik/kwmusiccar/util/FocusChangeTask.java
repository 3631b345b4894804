package cn.zenrevik.kwmusiccar.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Carries one audio focus change from the binder callback to the main thread, where it is handed
 * to the listener's focus handling.
 */
final class FocusChangeTask implements Function0<Unit> {
    private final PlayController.AudioFocusListener listener;
    private final int focusChange;

    FocusChangeTask(PlayController.AudioFocusListener listener, int focusChange) {
        this.listener = listener;
        this.focusChange = focusChange;
    }

    @Override
    public Unit invoke() {
        return PlayController.AudioFocusListener.dispatchFocusChange(listener, focusChange);
    }
}
