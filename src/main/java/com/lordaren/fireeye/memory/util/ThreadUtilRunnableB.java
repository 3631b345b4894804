package com.lordaren.fireeye.memory.util;

import kotlin.jvm.functions.Function0;

/**
 * Runnable wrapper that hands the stored task to ThreadUtilKt.runUiTask.
 */
public final class ThreadUtilRunnableB implements Runnable {
    public final Function0 task;

    public ThreadUtilRunnableB(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadUtilKt.runUiTask(this.task);
    }
}
