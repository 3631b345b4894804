/*
 * Runnable that calls BaseScreenActivity.checkScreenSize for the held activity each time it runs.
 */
package cn.zenrevik.kwmusiccar.ui.base;

public final class ScreenRunnable implements Runnable {
    public final BaseScreenActivity activity;

    @Override
    public final void run() {
        BaseScreenActivity.checkScreenSize(this.activity);
    }

    public ScreenRunnable(BaseScreenActivity activity) {
        this.activity = activity;
    }
}
