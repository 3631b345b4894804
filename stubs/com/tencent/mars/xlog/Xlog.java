/*
 * Stand-in for Tencent Mars xlog's file appender (com.tencent.mars.xlog.Xlog), which no registry
 * serves: writes the log records as plain text lines into a file in the directory that the caller
 * opens, in place of xlog's compressed and encrypted format.
 */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log file appender that {@link Log} writes to once set with {@link Log#setLogImp}. The file
 * is opened by {@link #open}, one per process, named prefix_yyyyMMdd.xlog in the log directory,
 * and appended to. Records are buffered until flushed or closed.
 */
public class Xlog {

    private static final Object lock = new Object();
    private static Writer writer;
    /** Lowest android.util.Log priority written to the file. */
    private static int minPriority = android.util.Log.VERBOSE;

    /**
     * Opens the log file.
     *
     * @param loadLib   whether the appender library should be loaded here; the caller has loaded
     *                  it already and this stand-in has none, so it is not used
     * @param level     lowest level written: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
     * @param mode      0 buffers records and writes them on flush; any other value writes each
     *                  record at once
     * @param cacheDir  directory for the buffer; the records are buffered in memory here, so it is
     *                  not used
     * @param logDir    directory of the log file, made if missing
     * @param namePrefix start of the file name
     * @param pubKey    key that xlog encrypts with; the file here is plain text, so it is not used
     */
    public static void open(boolean loadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("xlog: can't make " + logDir);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, namePrefix + "_" + day + ".xlog");
        synchronized (lock) {
            closeWriter();
            try {
                Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                writer = mode == 0 ? new BufferedWriter(out, 16 * 1024) : out;
            } catch (IOException e) {
                throw new IllegalStateException("xlog: can't open " + file, e);
            }
            minPriority = android.util.Log.VERBOSE + Math.max(0, level);
        }
    }

    void append(int priority, String tag, String msg) {
        if (priority < minPriority) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = "[" + "VDIWE".charAt(Math.min(Math.max(priority - android.util.Log.VERBOSE, 0), 4))
                + "][" + time + "][" + android.os.Process.myPid() + ", " + Thread.currentThread().getId()
                + "][" + tag + "] " + msg + "\n";
        synchronized (lock) {
            if (writer == null) {
                return;
            }
            try {
                writer.write(line);
            } catch (IOException e) {
                android.util.Log.w("Xlog", "write failed: " + e);
            }
        }
    }

    void flush() {
        synchronized (lock) {
            if (writer == null) {
                return;
            }
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.w("Xlog", "flush failed: " + e);
            }
        }
    }

    void close() {
        synchronized (lock) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            android.util.Log.w("Xlog", "close failed: " + e);
        }
        writer = null;
    }
}
