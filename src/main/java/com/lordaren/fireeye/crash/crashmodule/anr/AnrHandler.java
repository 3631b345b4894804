package com.lordaren.fireeye.crash.crashmodule.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.db.DbManager;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyBean;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.utils.AsyncTaskHandler;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.comm.utils.Utils;
import cn.zenrevik.base.util.CryptUtils;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the main thread for ANRs while the app has it switched on (setUserOpend): a watchdog
 * thread posts a tick to the main looper and, when the tick has not run within the strategy's
 * foreground message threshold, records an ANR with the main thread's stack and every other
 * thread's stack and hands it to crashHandler. After a report the next one waits for the main
 * thread to move again and for the strategy's ANR check interval.
 */
public class AnrHandler {
    private static AnrHandler instance;

    private final StrategyManager strategyManager;
    private final ComInfoManager commInfo;
    private final AsyncTaskHandler asyncTaskHandler;
    /** Replaced by CrashHandlerInstaller through reflection; keep the name. */
    private CrashHandlerHelper crashHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean userOpened;
    private volatile boolean enabled = true;
    private volatile boolean processingAnr;
    private Thread watchdog;

    private AnrHandler(StrategyManager strategyManager, ComInfoManager commInfo,
                       AsyncTaskHandler asyncTaskHandler, CrashHandlerHelper crashHandler) {
        this.strategyManager = strategyManager;
        this.commInfo = commInfo;
        this.asyncTaskHandler = asyncTaskHandler;
        this.crashHandler = crashHandler;
    }

    public static synchronized AnrHandler getInstance(Context context, StrategyManager strategyManager,
                                                      ComInfoManager commInfo, AsyncTaskHandler asyncTaskHandler,
                                                      DbManager dbManager, CrashHandlerHelper crashHandler,
                                                      FireEyeStrategy.CrashHandleCallback handleCallback) {
        if (instance == null) {
            instance = new AnrHandler(strategyManager, commInfo, asyncTaskHandler, crashHandler);
        }
        return instance;
    }

    public synchronized void setUserOpend(boolean opened) {
        userOpened = opened;
        updateWatchdog();
    }

    public synchronized void onStrategyChanged(StrategyBean strategy) {
        if (strategy != null) {
            enabled = strategy.enableAnrReport;
            updateWatchdog();
        }
    }

    public boolean isProcessingAnr() {
        return processingAnr;
    }

    /**
     * Blocks the main thread for twice the threshold, so the watchdog reports an ANR.
     */
    public void testAnrCrash() {
        final long block = threshold() * 2;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ELog.info("test anr: blocking the main thread for %d ms", block);
                SystemClock.sleep(block);
            }
        });
    }

    /**
     * Writes the stacks of all threads to targetPath; false when the file could not be written.
     */
    public boolean testDumpSysTrace(String targetPath) {
        if (targetPath == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : allThreadStacks().entrySet()) {
            sb.append('"').append(entry.getKey()).append("\"\n").append(entry.getValue()).append('\n');
        }
        File file = new File(targetPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ELog.warn("dump trace to %s failed: %s", targetPath, e.toString());
            return false;
        }
    }

    private void updateWatchdog() {
        boolean run = userOpened && enabled;
        if (run && watchdog == null) {
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch(Thread.currentThread());
                }
            }, "FireEyeAnrWatchdog");
            watchdog.setDaemon(true);
            watchdog.start();
            ELog.info("anr monitor started");
        } else if (!run && watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
            ELog.info("anr monitor stopped");
        }
    }

    private void watch(Thread self) {
        long lastReport = 0;
        while (!self.isInterrupted()) {
            final AtomicBoolean ticked = new AtomicBoolean(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked.set(true);
                }
            });
            try {
                Thread.sleep(threshold());
            } catch (InterruptedException e) {
                return;
            }
            if (ticked.get()) {
                processingAnr = false;
                continue;
            }
            long now = System.currentTimeMillis();
            if (!processingAnr && now - lastReport >= checkInterval()) {
                processingAnr = true;
                lastReport = now;
                reportAnr(now);
            }
        }
    }

    private void reportAnr(long time) {
        Thread main = Looper.getMainLooper().getThread();
        final CrashDetailBean crash = new CrashDetailBean();
        crash.type = CrashDetailBean.TYPE_ANR_CRASH;
        crash.exceptionTime = time;
        crash.exceptionType = "ANR_EXCEPTION";
        crash.exceptionMsg = "main thread blocked for more than " + threshold() + " ms";
        crash.threadName = main.getName();
        String stack = stackText(main.getStackTrace());
        crash.exceptionAddr = main.getStackTrace().length > 0 ? main.getStackTrace()[0].toString() : "";
        crash.exceptionStack = Utils.limit(stack, CrashManager.MAX_CRASH_STACK_LENGTH);
        crash.stackHash = CryptUtils.sign(crash.exceptionType + crash.exceptionStack);
        crash.allThreadStacks = allThreadStacks();
        crash.anrMessages = new HashMap<>();
        crash.anrMessages.put(CrashDetailBean.USERDATA_NAME_ANR_MESSAGE, crash.exceptionMsg);
        if (commInfo != null) {
            commInfo.fillCrashBean(crash);
        }
        ELog.warn("anr detected");
        Runnable handle = new Runnable() {
            @Override
            public void run() {
                CrashHandlerHelper handler = crashHandler;
                if (handler != null) {
                    handler.handleCrashBean(crash, 0);
                }
            }
        };
        if (asyncTaskHandler == null || !asyncTaskHandler.postANomalTask(handle)) {
            handle.run();
        }
    }

    private long threshold() {
        long t = strategyManager != null ? strategyManager.getLocalStrategy().getForegroundMsgThreshold() : 5000L;
        return t > 0 ? t : 5000L;
    }

    private long checkInterval() {
        return strategyManager != null ? strategyManager.getLocalStrategy().getCheckAnrInterval() : 0L;
    }

    private static Map<String, String> allThreadStacks() {
        Map<String, String> stacks = new HashMap<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            stacks.put(entry.getKey().getName(), Utils.limit(stackText(entry.getValue()), CrashManager.MAX_CRASH_STACK_LENGTH));
        }
        return stacks;
    }

    private static String stackText(StackTraceElement[] frames) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement frame : frames) {
            sb.append("\tat ").append(frame).append('\n');
        }
        return sb.toString();
    }
}
