package com.lordaren.fireeye.memory.util;

import kotlin.jvm.functions.Function0;

/**
 * Runnable wrapper that hands the stored task to ThreadUtilKt.runTask.
 */
public final class TaskRunnable implements Runnable {
    public final Function0 task;

    public TaskRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadUtilKt.runTask(this.task);
    }
}
