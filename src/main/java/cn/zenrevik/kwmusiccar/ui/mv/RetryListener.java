package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One audio focus change, handed to the main thread: it runs the listener's handling of
 * focusChange there.
 */
final class RetryListener implements Function0<Unit> {
    private final AudioFocusListener listener;
    private final int focusChange;

    RetryListener(AudioFocusListener listener, int focusChange) {
        this.listener = listener;
        this.focusChange = focusChange;
    }

    @Override
    public Unit invoke() {
        return AudioFocusListener.invokeFocusChange(listener, focusChange);
    }
}
