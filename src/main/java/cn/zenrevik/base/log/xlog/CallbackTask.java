/*
 * Main-thread step of flushAsync: after the worker thread has flushed, this runnable forwards its
 * callback to XLogManager, which calls flush() on it if it is not null.
 */
package cn.zenrevik.base.log.xlog;

import cn.zenrevik.base.log.Flushable;

/**
 * 在 flush 之后回调 callback
 */
public final class CallbackTask implements Runnable {

    /**
     * May be null, in which case running the task does nothing.
     */
    public final Flushable callback;

    public CallbackTask(Flushable callback) {
        this.callback = callback;
    }


    @Override
    public final void run() {
        XLogManager.dispatchAfterFlush(callback);
    }
}
