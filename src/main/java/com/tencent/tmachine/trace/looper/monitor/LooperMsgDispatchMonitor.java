package com.tencent.tmachine.trace.looper.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.tencent.tmachine.trace.looper.data.HistoryRecord;

/**
 * Times each message the main looper dispatches, through the looper's message log (">>>>>
 * Dispatching" before, "<<<<< Finished" after), and hands every record to its own thread, where
 * the slow ones (a dispatch of SLOW_DISPATCH_MS or more holds up the UI) are logged.
 */
public final class LooperMsgDispatchMonitor {
    private static final String TAG = "LooperMsgDispatchMonitor";
    private static final long SLOW_DISPATCH_MS = 200;

    private static Handler recordHandler;

    private LooperMsgDispatchMonitor() {
    }

    /** Starts timing the main looper's messages; a second call does nothing. */
    public static synchronized void start() {
        if (recordHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("tmachine-looper");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        recordHandler = handler;
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long startUptime;
            private long startCpu;

            @Override
            public void println(String line) {
                if (line.startsWith(">>>>> Dispatching")) {
                    startUptime = SystemClock.uptimeMillis();
                    startCpu = SystemClock.currentThreadTimeMillis();
                } else if (line.startsWith("<<<<< Finished") && startUptime > 0) {
                    HistoryRecord record = new HistoryRecord(line, startUptime,
                            SystemClock.uptimeMillis() - startUptime,
                            SystemClock.currentThreadTimeMillis() - startCpu);
                    startUptime = 0;
                    handler.post(new HistoryRecordRunnable(record));
                }
            }
        });
    }

    static void handleHistoryRecord(HistoryRecord record) {
        if (record.wallTime >= SLOW_DISPATCH_MS) {
            Log.w(TAG, "slow main thread message, " + record);
        }
    }
}
