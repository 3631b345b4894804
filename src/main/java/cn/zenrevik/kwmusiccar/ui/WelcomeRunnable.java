/*
 * Runnable that, each time it runs, calls WelcomeActivity's full-screen refresh for the held
 * activity.
 */
package cn.zenrevik.kwmusiccar.ui;

public final class WelcomeRunnable implements Runnable {
    public final WelcomeActivity activity;
    public WelcomeRunnable(WelcomeActivity activity) { this.activity = activity; }

    @Override
    public final void run() {
        WelcomeActivity.refreshFullScreen(this.activity);
    }
}
