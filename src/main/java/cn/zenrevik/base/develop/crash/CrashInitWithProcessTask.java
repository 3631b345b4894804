/*
 * Runnable that init() queues when asynchronous init is configured. It runs the whole crash-report
 * setup on a pool thread, which then starts FireEye inline rather than queuing again.
 */
package cn.zenrevik.base.develop.crash;

public final class CrashInitWithProcessTask implements Runnable {
    public final BaseCrashReporter reporter;
    public final KwFireEyeApp app;
    public final String processName;

    public CrashInitWithProcessTask(BaseCrashReporter reporter, KwFireEyeApp app, String processName) {
        this.reporter = reporter;
        this.app = app;
        this.processName = processName;
    }

    @Override
    public final void run() {
        BaseCrashReporter.initWithProcessName(this.reporter, this.app, this.processName);
    }
}
