package com.lordaren.fireeye.memory.util;

import kotlin.jvm.functions.Function0;

/**
 * Runnable wrapper that hands the stored task to ThreadUtilKt.runMonitorTask.
 */
public final class MonitorTaskRunnable implements Runnable {
    public final Function0 task;

    public MonitorTaskRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadUtilKt.runMonitorTask(this.task);
    }
}
