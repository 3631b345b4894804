package com.lordaren.fireeye.memory.util;

import kotlin.jvm.functions.Function0;

/**
 * Runnable wrapper that hands the stored task to ThreadUtilKt.runUiTask.
 */
public final class UiTaskRunnable implements Runnable {
    public final Function0 task;

    public UiTaskRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadUtilKt.runUiTask(this.task);
    }
}
