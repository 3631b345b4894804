/*
 * Wraps a deferred Runnable so that, when it finally runs, PlayCheckListener re-checks user stop
 * and pause and runs it only if neither is set.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

public final class RunIfNotStoppedTask implements Runnable {

    public RunIfNotStoppedTask(PlayCheckListener listener, Runnable runnable) {
        this.listener = listener;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        PlayCheckListener.forwardRunIfNotStopped(this.listener, this.runnable);
    }

    public final PlayCheckListener listener;

    public final Runnable runnable;
}
