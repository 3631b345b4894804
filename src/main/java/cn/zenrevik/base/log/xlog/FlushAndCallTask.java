/*
 * Worker-thread step of flushAsync: it makes the given manager flush the log synchronously and
 * then post a CallbackTask with the callback to the main thread.
 */
package cn.zenrevik.base.log.xlog;

import cn.zenrevik.base.log.Flushable;

/**
 * flush 后回调 callback
 */
public final class FlushAndCallTask implements Runnable {

    /**
     * The manager is held explicitly because the flush it triggers is an instance method reached
     * through a static dispatcher.
     */
    public final XLogManager manager;
    public final Flushable callback;

    public FlushAndCallTask(XLogManager manager, Flushable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        XLogManager.dispatchFlush(manager, callback);
    }
}
