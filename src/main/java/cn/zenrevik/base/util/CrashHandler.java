package cn.zenrevik.base.util;

import android.os.Process;

import cn.zenrevik.base.log.KwLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Last-chance handler for uncaught exceptions. AppDelegate calls init() and then installs an
 * instance as the default handler. A crash is logged and written to the crash folder
 * (DirectoryUtils index 8) as crash_&lt;time&gt;.txt, then handed to the handler that was the
 * default when init() ran; without one the process is killed.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Remembers the current default handler so crashes are still passed on to it. Must run before
     * this class is installed, or the handler would pass crashes to itself.
     */
    public static void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            previousHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stack = stackTraceOf(throwable);
        try {
            KwLogger.error(TAG, "uncaught exception in " + thread.getName() + ": " + stack);
            writeCrashFile(thread, stack);
        } catch (Throwable ignored) {
            // Reporting must never hide the original crash.
        }
        Thread.UncaughtExceptionHandler next = previousHandler;
        if (next != null && next != this) {
            next.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void writeCrashFile(Thread thread, String stack) throws Exception {
        String dir = DirectoryUtils.getDirectory(8);
        if (dir == null || dir.length() == 0) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "crash_" + time + ".txt");
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(time).append('\n');
        sb.append("thread: ").append(thread.getName()).append('\n');
        sb.append("version: ").append(AppInfo2.versionName).append('\n');
        sb.append(stack);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
