package cn.zenrevik.base.util;

/**
 * Process-wide UI state read by views that animate on their own (the banner's auto scroll).
 */
public final class UiState {
    /**
     * True while the UI is paused; looping views hold still then.
     */
    public static volatile boolean isPaused = false;

    private UiState() {
    }
}
