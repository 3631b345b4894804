package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.log.KwLogger;

/**
 * 主线程看门狗（调试后门 "###w" 开关）：while running, a background thread posts a tick to the main
 * thread every few seconds; when the previous tick has not run by the next check, the main thread
 * is stuck and its stack is written to the log.
 */
public final class WatchDog {
    private static final String TAG = "WatchDog";
    private static final long INTERVAL_MS = 5000L;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile Thread thread;
    private static volatile boolean ticked;

    private WatchDog() {
    }

    public static boolean isRunning() {
        return thread != null;
    }

    public static synchronized void start() {
        if (thread != null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, TAG);
        t.setDaemon(true);
        thread = t;
        t.start();
        KwLogger.info(TAG, "start");
    }

    public static synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
            KwLogger.info(TAG, "stop");
        }
    }

    private static void watch() {
        Thread self = Thread.currentThread();
        while (thread == self) {
            ticked = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked = true;
                }
            });
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!ticked && thread == self) {
                StringBuilder sb = new StringBuilder("main thread blocked over ")
                        .append(INTERVAL_MS).append("ms");
                for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                    sb.append("\n\tat ").append(e);
                }
                KwLogger.warn(TAG, sb.toString());
            }
        }
    }
}
