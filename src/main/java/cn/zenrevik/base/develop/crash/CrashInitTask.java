/*
 * Runnable that setupCrashReport queues on KwThreadPool when it ran on the calling thread, so
 * FireEye startup happens off that thread.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;

public final class CrashInitTask implements Runnable {
    public final BaseCrashReporter reporter;
    public final Application application;

    public CrashInitTask(BaseCrashReporter reporter, Application application) {
        this.reporter = reporter;
        this.application = application;
    }

    @Override
    public final void run() {
        BaseCrashReporter.runFireEyeInit(this.reporter, this.application);
    }
}
