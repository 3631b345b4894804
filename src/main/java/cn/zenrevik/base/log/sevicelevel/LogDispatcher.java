package cn.zenrevik.base.log.sevicelevel;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLog;
import cn.zenrevik.base.thread.KwThreadPool;

/**
 * Sends a service-level record off the caller's thread: the record goes to LogWriter on a pool
 * thread, so an event logged from the main thread never waits on the sender.
 */
public final class LogDispatcher {

    private LogDispatcher() {
    }

    public static void send(final BaseLog log) {
        if (log == null) {
            return;
        }
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                LogWriter.write(log);
            }
        });
    }
}
