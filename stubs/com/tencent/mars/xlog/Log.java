/*
 * Stand-in for Tencent Mars xlog's logging front (com.tencent.mars.xlog.Log), which no registry
 * serves: hands each record on to android.util.Log, and, once XLogManager has opened a log file
 * through Xlog.open and set the Xlog here, writes it to that file as well.
 */
package com.tencent.mars.xlog;

/**
 * Static log front. Until {@link #setLogImp} is called, records go to logcat only. Afterwards
 * they go to the Xlog's file, and to logcat too while the console log is open.
 */
public class Log {

    private static volatile Xlog logImp;
    private static volatile boolean consoleLogOpen = true;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    /**
     * Whether records written to the file are echoed to logcat as well.
     */
    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void v(String tag, String msg) {
        write(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    /**
     * Writes the buffered records to the file. sync true waits until they are written; false
     * hands the write to a background thread.
     */
    public static void appenderFlushSync(boolean sync) {
        Xlog imp = logImp;
        if (imp == null) {
            return;
        }
        if (sync) {
            imp.flush();
        } else {
            new Thread(imp::flush, "xlog-flush").start();
        }
    }

    /**
     * Writes the buffered records to the file without waiting.
     */
    public static void appenderFlush() {
        appenderFlushSync(false);
    }

    /**
     * Flushes and closes the log file; records go to logcat only from then on.
     */
    public static void appenderClose() {
        Xlog imp = logImp;
        logImp = null;
        if (imp != null) {
            imp.close();
        }
    }

    private static void write(int priority, String tag, String msg) {
        Xlog imp = logImp;
        if (imp == null || consoleLogOpen) {
            android.util.Log.println(priority, tag, msg == null ? "null" : msg);
        }
        if (imp != null) {
            imp.append(priority, tag, msg);
        }
    }
}
