package com.lordaren.fireeye.crash.crashmodule.jni;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyBean;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.utils.AsyncTaskHandler;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper;

import java.io.File;
import java.util.List;

/**
 * Native crash reporting. The app holds no native signal handler of its own, so native crashes
 * (and, with catching of ANR traces on, ANRs) are read back from the system's record of how this
 * app's earlier processes ended (Android 11 and later), each once, and reported through
 * NativeExceptionHandler. Tombstones are kept in the record folder that CrashReport's native
 * set-up names.
 */
public class NativeCrashHandler {
    private static final String PREFS = "fireeye_native_record";
    private static final String KEY_LAST_EXIT_TIME = "last_exit_time";
    private static final int SIGNAL_SEGV = 11;
    private static final int SIGNAL_ABRT = 6;
    private static NativeCrashHandler instance;

    private final Context context;
    private final AsyncTaskHandler asyncTaskHandler;
    private final boolean enableNativeCrashHandle;
    private final String nativeProcessName;
    /** Replaced by CrashHandlerInstaller through reflection; keep the name. */
    private CrashHandlerHelper crashHandler;
    /** CrashHandlerInstaller replaces this one's crashHandler too; keep the name. */
    private final NativeExceptionHandler nativeExceptionHandler;
    private volatile boolean userOpened;
    private volatile boolean enabled = true;
    private volatile boolean catchAnrTrace;
    private volatile String recordDir;

    private NativeCrashHandler(Context context, ComInfoManager commInfo, CrashHandlerHelper crashHandler,
                               AsyncTaskHandler asyncTaskHandler, boolean enableNativeCrashHandle,
                               String nativeProcessName) {
        this.context = context;
        this.crashHandler = crashHandler;
        this.asyncTaskHandler = asyncTaskHandler;
        this.enableNativeCrashHandle = enableNativeCrashHandle;
        this.nativeProcessName = nativeProcessName;
        this.nativeExceptionHandler = new NativeExceptionHandler(crashHandler, commInfo);
    }

    public static synchronized NativeCrashHandler getInstance(Context context, ComInfoManager commInfo,
                                                              CrashHandlerHelper crashHandler, StrategyManager strategyManager,
                                                              AsyncTaskHandler asyncTaskHandler, boolean enableNativeCrashHandle,
                                                              String nativeProcessName) {
        if (instance == null) {
            instance = new NativeCrashHandler(context, commInfo, crashHandler, asyncTaskHandler,
                    enableNativeCrashHandle, nativeProcessName);
        }
        return instance;
    }

    /** The folder native crash records (tombstones) are kept in. */
    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /** Switching it on reads the records left since the last check. */
    public void setUserOpened(boolean opened) {
        userOpened = opened;
        if (opened) {
            asyncTaskHandler.postANomalTask(new Runnable() {
                @Override
                public void run() {
                    checkUploadRecordCrash();
                }
            });
        }
    }

    public void enableCatchAnrTrace() {
        catchAnrTrace = true;
    }

    public void onStrategyChanged(StrategyBean strategy) {
        if (strategy != null) {
            enabled = strategy.enableCrashReport;
        }
    }

    public NativeExceptionHandler getNativeExceptionHandler() {
        return nativeExceptionHandler;
    }

    /**
     * Reports the native crashes (and ANRs when catching ANR traces) that the system recorded
     * for this app since the last check; on systems before Android 11 there is no such record.
     */
    public void checkUploadRecordCrash() {
        if (!userOpened || !enabled || !enableNativeCrashHandle || context == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long lastSeen = prefs.getLong(KEY_LAST_EXIT_TIME, 0L);
        long newest = lastSeen;
        List<ApplicationExitInfo> exits;
        try {
            exits = am.getHistoricalProcessExitReasons(null, 0, 0);
        } catch (Exception e) {
            ELog.warn("read exit reasons failed: %s", e.toString());
            return;
        }
        for (ApplicationExitInfo info : exits) {
            if (info.getTimestamp() <= lastSeen) {
                continue;
            }
            newest = Math.max(newest, info.getTimestamp());
            if (!TextUtils.isEmpty(nativeProcessName) && !nativeProcessName.equals(info.getProcessName())) {
                continue;
            }
            int reason = info.getReason();
            if (reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                    || (catchAnrTrace && reason == ApplicationExitInfo.REASON_ANR)) {
                nativeExceptionHandler.handleExitInfo(info, recordDir);
            }
        }
        if (newest > lastSeen) {
            prefs.edit().putLong(KEY_LAST_EXIT_TIME, newest).apply();
        }
    }

    /** Deletes the empty files in the record folder. */
    public void removeEmptyNativeRecordFiles() {
        String dir = recordDir;
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0 && !file.delete()) {
                ELog.warn("can't delete empty record %s", file.getName());
            }
        }
    }

    public void testNativeCrash() {
        testNativeCrash(true, false, false);
    }

    /**
     * Ends the process the way a native crash does: with SIGSEGV (else SIGABRT), from a new thread
     * when isMultiThread; isStackOverflow overflows the thread's stack instead.
     */
    public void testNativeCrash(boolean isSIGSEGV, boolean isMultiThread, final boolean isStackOverflow) {
        final int signal = isSIGSEGV ? SIGNAL_SEGV : SIGNAL_ABRT;
        Runnable crash = new Runnable() {
            @Override
            public void run() {
                if (isStackOverflow) {
                    overflow(0);
                } else {
                    Process.sendSignal(Process.myPid(), signal);
                }
            }
        };
        if (isMultiThread) {
            new Thread(crash, "FireEyeTestCrash").start();
        } else {
            crash.run();
        }
    }

    private static int overflow(int depth) {
        return overflow(depth + 1) + 1;
    }
}
