/*
 * Builds the process-wide crash manager once through init, wiring the Java, native and ANR
 * handlers to one shared CrashHandlerHelper, StrategyManager and AsyncTaskHandler. It then offers
 * switches to start and stop each monitor, test triggers, saving, and batched upload of stored
 * crashes. Uploads run on the async handler under a named file lock and send at most the
 * MAX_UPLOAD_COUNT newest crashes. The callBackType bitmask decides which kinds of callback are
 * enabled, and a strategy change is passed to all three handlers and then schedules an upload.
 */
package com.lordaren.fireeye.crash.crashmodule;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.db.DbManager;
import com.lordaren.fireeye.crash.comm.db.LocalRecordBean;
import com.lordaren.fireeye.crash.comm.info.AppInfo;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyBean;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.upload.UploadManager;
import com.lordaren.fireeye.crash.comm.utils.AsyncTaskHandler;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.comm.utils.Utils;
import com.lordaren.fireeye.crash.crashmodule.anr.AnrHandler;
import com.lordaren.fireeye.crash.crashmodule.jni.NativeCrashHandler;
import com.lordaren.fireeye.crash.crashmodule.jni.NativeExceptionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashManager {
    public static final int ONE_DAY_MILLI_SECOND = 24 * 60 * 60 * 1000;
    /**
     * Cap on how many stored crashes one uploadCrashs pass sends.
     */
    public static final long MAX_UPLOAD_COUNT = 20;
    /**
     * Delay in milliseconds before the upload that onStrategyChanged schedules.
     */
    public static final int CRASH_UPLOAD_INTERVAL_TIME = 3000;
    public static final long MAX_RECORD_UPLOAD_COUNT = 3;
    public static final int MAX_CRASH_MESSAGE_LENGTH = 1000;
    public static final int MAX_MERGE_PERIOD = 24 * 60 * 60 * 1000;
    public static final int MAX_CRASH_PROCESS_TIME = 3000;
    private static final String LOCAL_CRASH_FILE_LOCK_NAME = "local_crash_lock";
    /**
     * Expiry passed to tryLockSecurityFile together with the lock name above.
     */
    private static final long LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME = 10 * 1000; // 10s
    /**
     * Static, and overwritten each time the constructor runs.
     */
    public static int MODULE_ID;
    public static String crashFilter;
    public static String crashRegularFilter;


    public static int CRASH_STORE_MAX_SIZE = 5000;
    public static long MAX_CRASH_AVAIL_RERIOD = ONE_DAY_MILLI_SECOND * 7;
    public static int MAX_CRASH_STACK_LENGTH = 20 * 1024;
    public static int MAX_CRASH_LOG_LENGTH = 20 * 1024;
    public static boolean MERGE_ENABLE = true;
    public static int MIN_CRASH_DO_MERGE = 2;
    public static String CRASH_STORE_PATH;
    public static boolean IS_CRASH_STORE_SDCARD;
    public static boolean keepPreLog = false;
    public static boolean UPLOAD_SPOT_CRASH = true;
    public static String LOG_TAG_FILTER;
    private static CrashManager instance = null;
    public final StrategyManager strategyManager;
    public final AsyncTaskHandler asyncTaskHandler;
    public final CrashHandlerHelper crashHandler;
    public FireEyeStrategy.CrashHandleCallback fireeyeCallback;
    public RqdCrashListener rqdCallback;
    private final JavaCrashHandler javaHandler;
    private final NativeCrashHandler nativeHandler;
    private final AnrHandler anrHandler;
    private final Context mContext;
    /**
     * Stays null until isLastProcessCrashed first runs, then caches its answer for the rest of the
     * process.
     */
    private Boolean isLastCrashed = null;
    /**
     * 31 is 1|2|4|8|16, so every callback bit tested below starts out enabled.
     */
    private int callBackType = 31;
    private boolean closeErrorCallback = false;

    /**
     * crashHandler is built first because the Java, native and ANR handlers are each handed it.
     * The native handler is stored on commInfo.nativeInterface before the ANR handler is obtained.
     */
    protected CrashManager(int moduleId, Context context, AsyncTaskHandler asyncTaskHandler, boolean enableNativeCrashHandle, FireEyeStrategy.CrashHandleCallback handleCallback, RqdCrashListener crashListener, String nativeProcessName) {
        MODULE_ID = moduleId;
        this.mContext = Utils.getApplicationContext(context);
        strategyManager = StrategyManager.getIntance();
        this.asyncTaskHandler = asyncTaskHandler;
        this.fireeyeCallback = handleCallback;
        this.rqdCallback = crashListener;
        crashHandler = new CrashHandlerHelper(moduleId, mContext, UploadManager.getInstance(), DbManager.getInstance(), strategyManager, handleCallback, crashListener);
        ComInfoManager commInfo = ComInfoManager.getCommonInfo(mContext);
        javaHandler = new JavaCrashHandler(mContext, crashHandler, strategyManager, commInfo);
        nativeHandler = NativeCrashHandler.getInstance(mContext, commInfo, crashHandler, strategyManager, asyncTaskHandler, enableNativeCrashHandle, nativeProcessName);
        commInfo.nativeInterface = nativeHandler;
        anrHandler = AnrHandler.getInstance(mContext, strategyManager, commInfo, asyncTaskHandler, DbManager.getInstance(), crashHandler, handleCallback);
    }

    /**
     * Returns null until init has run; it locks the same class monitor that the static
     * synchronized init uses.
     */
    public static CrashManager getInstance() {
        synchronized (CrashManager.class) {
            return instance;
        }
    }

    /**
     * Only the first call creates the instance; later calls return it unchanged and ignore their
     * arguments.
     */
    public static synchronized CrashManager init(int moduleId, Context context, boolean enableNativeCrashHandle, FireEyeStrategy.CrashHandleCallback handleCallback, RqdCrashListener crashListener,
                                                String nativeProcessName) {
        if (instance == null)
            instance = new CrashManager(moduleId, context, AsyncTaskHandler.getInstance(), enableNativeCrashHandle, handleCallback, crashListener, nativeProcessName);
        return instance;
    }

    /**
     * 关闭 java、native 和 ANR 监控
     */
    public void closeAllMonitor() {
        // Holding this lock keeps a full close sequence from interleaving with startAllMonitor or
        // the synchronized test calls.
        synchronized (this) {
            closeJavaMonitor();
            closeNativeMonitor();
            closeAnrMonitor();
        }
    }

    public void closeAnrMonitor() {
        // Clears only the user-opened flag; the handler itself stays in place and can be reopened
        // with startAnrMonitor.
        anrHandler.setUserOpend(false);
    }

    public void closeJavaMonitor() {
        javaHandler.unregistJavaCrashHandler();
    }

    public void closeNativeMonitor() {
        nativeHandler.setUserOpened(false);
    }

    public void startAllMonitor() {
        synchronized (this) {
            startJavaMonitor();
            startNativeMonitor();
            startAnrMonitor();
        }
    }

    public void startAnrMonitor() {
        anrHandler.setUserOpend(true);
    }

    public void startCatchAnrTrace() {
        nativeHandler.enableCatchAnrTrace();
    }

    public void startJavaMonitor() {
        javaHandler.registJavaCrashHandler();
    }

    public void startNativeMonitor() {
        nativeHandler.setUserOpened(true);
    }

    public void testAnrCrash()
    {
        synchronized (this) {
            anrHandler.testAnrCrash();
        }
    }

    public boolean testDumpSysTrace(String targetPath)
    {
        synchronized (this) {
            return anrHandler.testDumpSysTrace(targetPath);
        }
    }

    public synchronized void testNativeCrash() {
        nativeHandler.testNativeCrash();
    }

    public void testNativeCrash(boolean isSIGSEGV, boolean isMultiThread, boolean isStackOverflow) {
        synchronized (this) {
            nativeHandler.testNativeCrash(isSIGSEGV, isMultiThread, isStackOverflow);
        }
    }

    /**
     * Posts the work to the async handler after interval milliseconds. If more than
     * MAX_UPLOAD_COUNT crashes are stored, the list is sorted oldest first and read from the end:
     * with 25 crashes, indices 24 down to 5 are taken, which are the 20 newest, newest first.
     */
    public void uploadCrashs(long interval) {
        AsyncTaskHandler.getInstance().postANomalTaskDelay(new Thread() {
            @Override
            public void run() {
                // A failed lock means the lock is already held, so this pass is skipped and
                // nothing is unlocked.
                if (!Utils.tryLockSecurityFile(mContext, LOCAL_CRASH_FILE_LOCK_NAME, LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME)) {
                    ELog.debug("Failed to lock file for uploading local crash.");
                    return;
                }
                List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
                if (list == null || list.size() <= 0) {
                    // The lock must be released on this early return as well, or later passes
                    // would be blocked until the lock expires.
                    Utils.unLockSecurityFile(mContext, LOCAL_CRASH_FILE_LOCK_NAME);
                    return;
                }
                ELog.debug("Size of crash list: %s", list == null ? 0 : list.size());

                int size = list.size();
                if (size > MAX_UPLOAD_COUNT) {
                    List<CrashDetailBean> uploadList = new ArrayList<>();
                    Collections.sort(list);
                    for (int i = 0; i < MAX_UPLOAD_COUNT; i++) {
                        uploadList.add(list.get(size - 1 - i));
                    }
                    list = uploadList;
                }

                crashHandler.doUploadCrash(list, 0, true, false, false);
                Utils.unLockSecurityFile(mContext, LOCAL_CRASH_FILE_LOCK_NAME);
            }
        }, interval);
    }

    public void uploadNativeRecordCrash() {
        nativeHandler.checkUploadRecordCrash();
    }

    public void setCloseErrorCallback(boolean closeErrorCallback) {
        this.closeErrorCallback = closeErrorCallback;
    }

    public boolean getCloseErrorCallback() {
        return this.closeErrorCallback;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public int getCallBackType() {
        return this.callBackType;
    }

    /**
     * Bit layout: 16 crash, 1 Lua, 2 JS, 4 U3D, 8 ANR. For example, callBackType 9 enables only
     * the Lua and ANR callbacks.
     */
    public boolean shouldCrashCallBack() {
        return (this.callBackType & 16) > 0;
    }

    public boolean shouldLuaCallBack() {
        return (this.callBackType & 1) > 0;
    }

    public boolean shouldJsCallBack() {
        return (this.callBackType & 2) > 0;
    }

    public boolean shouldU3dCallBack() {
        return (this.callBackType & 4) > 0;
    }

    public boolean shouldAnrCallBack() {
        return (this.callBackType & 8) > 0;
    }

    public void saveCrash(CrashDetailBean crash) {
        crashHandler.saveCrash(crash);
    }

    /**
     * Each handler gets the new strategy before the upload is scheduled CRASH_UPLOAD_INTERVAL_TIME
     * milliseconds later.
     */
    public void onStrategyChanged(StrategyBean strategy) {
        javaHandler.onStrategyChanged(strategy);
        nativeHandler.onStrategyChanged(strategy);
        anrHandler.onStrategyChanged(strategy);
        uploadCrashs(CRASH_UPLOAD_INTERVAL_TIME);
    }

    /**
     * Runs on the async handler, not the caller's thread. isCrash only feeds the debug log, since
     * false is always passed to uncaughtException. User key-values are cleared only after the
     * throwable has been handled.
     */
    public void postJavaThrowable(final Thread thread, final Throwable throwable, final boolean isCrash, final String msg, final byte[] data, final boolean clearData) {
        asyncTaskHandler.postANomalTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ELog.debug("post a throwable %b", isCrash);
                    javaHandler.uncaughtException(thread, throwable, false, msg, data);
                    if (clearData) {
                        ELog.info("clear user datas");
                        ComInfoManager.getCommonInfo(mContext).clearUserKeyValue();
                    }
                } catch (Throwable e) {
                    // Falls back to printStackTrace only when ELog.error reports that it did not
                    // log the error.
                    if (!ELog.error(e)) {
                        e.printStackTrace();
                    }
                    ELog.error("java catch error: %s", throwable.toString());
                }
            }
        });
    }

    /**
     * Loads local records, marks the last run as crashed if any record belongs to the current
     * process name, and deletes the matched records. The answer is cached because those records
     * are gone after the first call, and a second lookup would then wrongly return false.
     */
    public boolean isLastProcessCrashed() {
        if (isLastCrashed != null) {
            return isLastCrashed;
        }

        String currentProcess = ComInfoManager.getInstance().processName;
        List<LocalRecordBean> list = DbManager.getInstance().loadLocalRecord(1);
        List<LocalRecordBean> needToRemove = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (LocalRecordBean bean : list) {
                if (currentProcess.equals(bean.recordProcess)) {
                    isLastCrashed = true;
                    needToRemove.add(bean);
                }
            }
            if (needToRemove.size() > 0) {
                DbManager.getInstance().removeLocalRecord(needToRemove);
            }
            isLastCrashed = needToRemove.size() > 0;
            return isLastCrashed;
        } else {
            isLastCrashed = false;
            return false;
        }
    }

    public boolean isProcessingAnr() {
        return this.anrHandler.isProcessingAnr();
    }

    /**
     * Loads the full stored list just to count it; a null list counts as 0.
     */
    public int countCrash() {
        List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void clearUselessNativeRecordFiles() {
        String processName = ComInfoManager.getInstance().processName;
        // Runs only in the main process, whose name equals the package name.
        if (processName.equals(AppInfo.getPackageName(mContext))) {
            this.nativeHandler.removeEmptyNativeRecordFiles();
        }
    }

    /**
     * Replaces the listener on the shared helper that all handlers use; the rqdCallback field here
     * is left unchanged.
     */
    public void setRqdHandler(RqdCrashListener crashListener) {
        synchronized (this) {
            if (crashHandler != null) {
                crashHandler.rqdListener = crashListener;
            }
        }
    }

    public byte[] getUploadCrashsAndMarkUploaded(Context context) {
        // Serializes every stored crash into a single byte array; the context argument is not
        // used.
        List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
        return crashHandler.getCrashUploadBytes(list, true);
    }

    public NativeExceptionHandler getNativeExceptionHandler() {
        return nativeHandler.getNativeExceptionHandler();
    }

    public AnrHandler getAnrHandler() {
        return this.anrHandler;
    }
}
