package com.lordaren.fireeye.crash.crashmodule;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyBean;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.comm.utils.Utils;
import cn.zenrevik.base.util.CryptUtils;

import java.util.regex.Pattern;

/**
 * Catches uncaught Java exceptions while registered as the default handler, turns each (and each
 * throwable the app posts, CrashManager.postJavaThrowable) into a CrashDetailBean and hands it to
 * crashHandler. A real crash then goes on to the handler that was there before, or ends the
 * process. Crashes whose stack hits CrashManager's filters are not recorded.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    /** Replaced by CrashHandlerInstaller through reflection; keep the name. */
    private CrashHandlerHelper crashHandler;
    private final ComInfoManager commInfo;
    private Thread.UncaughtExceptionHandler previousHandler;
    private volatile boolean enabled = true;

    public JavaCrashHandler(Context context, CrashHandlerHelper crashHandler, StrategyManager strategyManager,
                            ComInfoManager commInfo) {
        this.crashHandler = crashHandler;
        this.commInfo = commInfo;
    }

    public synchronized void registJavaCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
        ELog.info("java crash handler registered");
    }

    public synchronized void unregistJavaCrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            ELog.info("java crash handler unregistered");
        }
    }

    public void onStrategyChanged(StrategyBean strategy) {
        if (strategy != null) {
            enabled = strategy.enableCrashReport;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            uncaughtException(thread, throwable, true, null, null);
        } catch (Throwable t) {
            ELog.error(t);
        }
        Thread.UncaughtExceptionHandler previous = previousHandler;
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Records throwable as a crash (isCrash) or as a caught exception; msg is added to its message
     * and data kept as the record's extra bytes.
     */
    public void uncaughtException(Thread thread, Throwable throwable, boolean isCrash, String msg, byte[] data) {
        if (throwable == null || !enabled) {
            return;
        }
        String stack = Utils.parseThrowable(throwable);
        if (isFiltered(stack)) {
            ELog.info("crash filtered: %s", throwable.getClass().getName());
            return;
        }
        CrashDetailBean crash = new CrashDetailBean();
        crash.type = isCrash ? CrashDetailBean.TYPE_JAVA_CRASH : CrashDetailBean.TYPE_JAVA_CATCHED;
        crash.exceptionTime = System.currentTimeMillis();
        crash.exceptionType = throwable.getClass().getName();
        String message = throwable.getMessage() != null ? throwable.getMessage() : "";
        if (!TextUtils.isEmpty(msg)) {
            message = message.isEmpty() ? msg : message + "\n" + msg;
        }
        crash.exceptionMsg = Utils.limit(message, CrashManager.MAX_CRASH_MESSAGE_LENGTH);
        StackTraceElement[] frames = throwable.getStackTrace();
        crash.exceptionAddr = frames.length > 0 ? frames[0].toString() : "";
        crash.exceptionStack = Utils.limit(stack, CrashManager.MAX_CRASH_STACK_LENGTH);
        crash.stackHash = CryptUtils.sign(crash.exceptionType + crash.exceptionStack);
        crash.threadName = thread != null ? thread.getName() : Thread.currentThread().getName();
        crash.userExtraByteDatas = data;
        if (commInfo != null) {
            commInfo.fillCrashBean(crash);
        }
        CrashHandlerHelper handler = crashHandler;
        if (handler != null) {
            handler.handleCrashBean(crash, isCrash ? 1 : 0);
        }
    }

    public static boolean isFiltered(String stack) {
        String filter = CrashManager.crashFilter;
        if (!TextUtils.isEmpty(filter) && stack.contains(filter)) {
            return true;
        }
        String regular = CrashManager.crashRegularFilter;
        if (!TextUtils.isEmpty(regular)) {
            try {
                return Pattern.compile(regular).matcher(stack).find();
            } catch (Exception e) {
                ELog.warn("bad crash filter %s", regular);
            }
        }
        return false;
    }
}
