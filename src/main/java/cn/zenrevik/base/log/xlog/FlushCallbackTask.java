/*
 * Main-thread step of runAndFlushAsync: it runs after the task and the synchronous flush have
 * finished and forwards the callback to XLogManager, which calls flush() on it if it is present.
 */
package cn.zenrevik.base.log.xlog;

import cn.zenrevik.base.log.Flushable;

/**
 * 在任务执行并 flush 之后回调 callback
 */
public final class FlushCallbackTask implements Runnable {

    /**
     * May be null; the dispatcher checks it before calling it.
     */
    public final Flushable callback;

    public FlushCallbackTask(Flushable callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        XLogManager.dispatchAfterTask(callback);
    }
}
