/*
 * Worker-thread step of runAndFlushAsync: it makes the manager run the optional task, flush the
 * log synchronously, then post a FlushCallbackTask to the main thread. The task therefore always
 * runs before the flush, and the callback only after both.
 */
package cn.zenrevik.base.log.xlog;

import cn.zenrevik.base.log.Flushable;

/**
 * 执行 task 后 flush 并回调 callback
 */
public final class RunAndFlushTask implements Runnable {

    public final XLogManager manager;
    public final Runnable task;
    /**
     * Passed along unchanged to the FlushCallbackTask posted after the flush.
     */
    public final Flushable callback;

    public RunAndFlushTask(XLogManager manager, Runnable task, Flushable callback) {
        this.manager = manager;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        XLogManager.dispatchRunAndFlush(manager, task, callback);
    }
}
