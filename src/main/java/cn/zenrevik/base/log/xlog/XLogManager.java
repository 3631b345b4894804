/*
 * Singleton that mounts the xlog file appender for the current process and keeps it flushed.
 * mount() loads the native libraries and opens the appender on a pool thread; on success it posts
 * a message that starts a periodic timer whose ticks flush the appender. The async flush methods
 * hand small Runnable classes to the thread pool; these call the static dispatch methods back into
 * the private flush logic, and the callback is then posted to the main thread. release() stops the
 * timer and flushes and closes the appender.
 */
package cn.zenrevik.base.log.xlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.LogSettings;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.DebugSwitch;
import cn.zenrevik.base.log.Flushable;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NativeLibLoader;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class XLogManager implements KwTimer.KwTimerCallback {

    // 定时 flush 日志
    private static KwTimer logger;
    /**
     * Message 1000 is sent only after a successful mount, so the periodic flush and the saved log
     * switch are applied only once the appender exists; if release() has already cleared the
     * timer, only the switch is applied.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // 3分钟后开始定时 flush
                    if (logger != null) {
                        logger.start(3 * 60 * 1000);
                    }

                    LogSettings.applySavedLogSwitch();
                    break;
            }
        }
    };

    /**
     * The timer is created with this manager as its tick callback, but it only starts when message
     * 1000 arrives.
     */
    private XLogManager() {
        logger = new KwTimer(this);
    }

    /**
     * The dispatch methods are public static entry points so the task classes can reach the
     * private methods; each one simply forwards.
     */
    public static void dispatchRunAndFlush(XLogManager manager, Runnable task, Flushable callback) {
        manager.runAndFlush(task, callback);
    }

    public static void dispatchAfterTask(Flushable callback) {
        notifyAfterTask(callback);
    }

    public static void dispatchAfterFlush(Flushable callback) {
        notifyAfterFlush(callback);
    }

    public static void dispatchFlush(XLogManager manager, Flushable callback) {
        manager.flushAndNotify(callback);
    }

    private static final class SingletonHolder {
        private static final XLogManager INSTANCE = new XLogManager();
    }

    /**
     * 实例获取
     */
    public static XLogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取主线程 Handler，{@link App#getMainHandler()} 为空时新建一个
     */
    private Handler getMainHandler() {
        Handler handler = App.getMainHandler();
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    private static void notifyAfterFlush(Flushable callback) {
        if (callback != null) {
            callback.flush();
        }
    }

    /**
     * The flush is synchronous on the calling pool thread, so the callback posted afterwards sees
     * the data already flushed.
     */
    private void flushAndNotify(Flushable callback) {
        Log.appenderFlushSync(true);
        getMainHandler().post(new CallbackTask(callback));
    }

    private static void notifyAfterTask(Flushable callback) {
        if (callback != null) {
            callback.flush();
        }
    }

    /**
     * A null task is skipped, but the flush and the callback post still happen.
     */
    private void runAndFlush(Runnable task, Flushable callback) {
        if (task != null) {
            task.run();
        }

        Log.appenderFlushSync(true);
        getMainHandler().post(new FlushCallbackTask(callback));
    }

    /**
     * 异步 flush 并回调 callback
     *
     * @param callback 　回调主线程
     */
    public void flushAsync(final Flushable callback) {
        // Returns at once; the flush runs on a pool thread and the callback then runs on the main
        // thread.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new FlushAndCallTask(this, callback));
    }

    /**
     * 异步执行 task + flush + callback
     *
     * @param task     异步执行的任务
     * @param callback 回调主线程
     */
    public void runAndFlushAsync(final Runnable task, final Flushable callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new RunAndFlushTask(this, task, callback));
    }

    @Deprecated
    public void flushAppender() {
        Log.appenderFlush();
    }

    /**
     * Uses the part after the last ":" as the namespace: "pkg:remote" gives "remote", "pkg" with
     * no colon gives "app", and a null or empty name gives "unknown".
     */
    private String extractNameSpace(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return "unknown";
        }
        String nameSpace = "";
        try {
            String[] names = processName.split(":");
            nameSpace = names.length > 1 ? names[names.length - 1] : "app";
        } catch (Exception e) {
            KwLogger.error("XLogBoost", " m:extractNameSpace " + e.getMessage());
            nameSpace = "exception";
        }

        return nameSpace;
    }

    public String getLogDir() {
        return DirectoryUtils.getDirectory(29);
    }

    public void mount(String processName) {
        final String namespace = extractNameSpace(processName);

        // The namespace is appended directly to the directory string, so each process writes to
        // its own directory.
        final String logDir = DirectoryUtils.getDirectory(29) + namespace;

        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {

                Log.i("XLogBoost", "mount loadLibrary start");

                boolean flag = true;
                // Both libraries must load; the &= keeps trying the second even if the first
                // fails, but the appender is opened only if both succeed.
                flag &= NativeLibLoader.loadLibrary("c++_shared");
                flag &= NativeLibLoader.loadLibrary("kwmarsxlog");
                if (flag) {
                    try {
                        // Opens the memory-mapped appender with logDir as both the log and cache
                        // directory and "xlog" as the file prefix.
                        Xlog.open(false,
                                1,
                                0,
                                logDir,
                                logDir,
                                "xlog",
                                "7cf9f8b80884c8eabad038181696a00146d347864bae7de16772fd2e6f8a5a279c3923475365c69cc862dc2d42e20327bc0fedd4dc5cf8f45a23932b4da5c29a"
                        ); // open mmap file
                        Log.setLogImp(new Xlog());

                        // Console output is turned on only when the app reports logging as
                        // disabled.
                        setConsoleLogOpen(!App.getInstance().isLogEnabled());

                        // Starting the periodic flush from the main-thread handler keeps timer
                        // start-up on the main thread, although mount's work runs on a pool
                        // thread.
                        mainHandler.sendEmptyMessage(1000);
                        android.util.Log.i("XLogBoost", "mount success");

                        DebugSwitch.INSTANCE.setXlogMounted(true);
                    } catch (Throwable t) {
                        // Any failure, including errors thrown by the native code, is logged and
                        // leaves the mounted flag unset.
                        KwLogger.errorWithThrowable("XLogBoost", "m:mount ", t);
                    }
                }
            }
        });
    }

    /**
     * The timer is stopped and set to null first, so no further ticks flush while the appender is
     * closing; the close itself runs on a pool thread, so it may finish after this method returns.
     */
    public void release() {
        if (logger != null) {
            logger.stop();
            logger = null;
        }
        flushAppender();
        closeAppender();

        DebugSwitch.INSTANCE.setXlogMounted(false);
    }


    public void setConsoleLogOpen(boolean isOpen) {
        android.util.Log.i("XLogBoost", "setConsoleLogOpen open:" + isOpen);
        Log.setConsoleLogOpen(isOpen);
    }

    public void closeAppender() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Log.appenderClose();
            }
        });
    }

    @Override
    public void onTimerTick(KwTimer kwTimer) {
        Log.appenderFlushSync(true);
    }
}
