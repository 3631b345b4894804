/*
 * Process-wide timeout watchdog. Callers register TimeoutListener objects, and a TimeoutChecker on
 * a TmsHandler thread polls them every 500 ms, calling onTimeout on any listener whose elapsed
 * time has reached its timeout. The TmsHandler is created on the first addListener; when its
 * thread is ready, TimeoutMessageListener calls dispatchMessage, which gives the checker a Handler
 * and posts the first check. Listeners are held through SoftReference in a synchronized list,
 * because additions and checks run on different threads.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.TmsHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求超时处理类
 *
 */
public class TimeoutUtils {

    private final static TimeoutUtils INSTANCE = new TimeoutUtils();

    private final TimeoutChecker checker = new TimeoutChecker();

    private volatile TmsHandler messageHandler;

    private TimeoutUtils() {
    }

    public static void dispatchMessage(TimeoutUtils timeout, TmsHandler handler) {
        timeout.updateChecker(handler);
    }

    public static TimeoutUtils getInstance() {
        return INSTANCE;
    }

    private TimeoutChecker getChecker() {
        return checker;
    }

    private void updateChecker(TmsHandler handler) {
        final TimeoutChecker checker = getChecker();
        if (checker == null) {
            return;
        }

        // Each ready callback replaces the Handler and posts a check, whether or not a check loop
        // is already scheduled.
        checker.setHandler(handler.getHandler());
        checker.postCheck(500);
    }

    public void ensureMessageHandler() {
        if (messageHandler == null) {
            // Double-checked lazy creation under the checker's monitor; the volatile field lets
            // other threads see the finished handler.
            synchronized (checker) {
                if (messageHandler == null) {
                    messageHandler = new TmsHandler("TimeoutUtils", new TimeoutMessageListener(this));
                }
            }
        }
    }


    public void addListener(TimeoutListener listener) {
        ensureMessageHandler();
        checker.addListener(listener);
    }

    private static class TimeoutChecker implements Runnable {

        private Handler handler;

        private final List<SoftReference<TimeoutListener>> listeners =
                Collections.synchronizedList(new ArrayList<SoftReference<TimeoutUtils.TimeoutListener>>());

        private volatile boolean running = false;

        private List<SoftReference<TimeoutListener>> getListeners() {
            return listeners;
        }

        private boolean isExpired(long time, TimeoutListener timeoutListener) {
            if (timeoutListener == null)
                return true;
            // A listener counts as expired once elapsed time reaches its timeout. For example,
            // with start 1000 and timeout 3000 it is not expired at 3999 (2999 < 3000) but is at
            // 4000. A null listener counts as expired.
            return time - timeoutListener.getStartTime() < timeoutListener.getTimeout() ? false : true;
        }

        private boolean postCheck(int delay) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(this, delay);
                return true;
            } else {
                KwLogger.info("TimeoutUtils", "post handler is null");
            }
            return false;
        }

        public void addListener(TimeoutListener listener) {
            if (listener == null || listener.getTimeout() <= 0) {
                KwLogger.warn("TimeoutUtils", "addListener fail listener: " + listener);
                return;
            }
            List<SoftReference<TimeoutListener>> listeners = getListeners();
            if (listeners == null)
                return;
            SoftReference<TimeoutListener> ref = new SoftReference<TimeoutUtils.TimeoutListener>(listener);
            listeners.add(ref);
            KwLogger.info("TimeoutUtils", "addListener: " + listener);
            // postCheck fails while no Handler is set, so running stays false and the listener
            // waits until updateChecker posts the first check.
            if (!isRunning()) {
                running = postCheck(500);
            }
        }

        public Handler getHandler() {
            return handler;
        }

        public boolean isRunning() {
            return running;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            running = true;

            List<SoftReference<TimeoutListener>> listeners = getListeners();
            if (listeners != null && !listeners.isEmpty()) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Walks backwards so that removals do not shift entries not yet visited.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    SoftReference<TimeoutListener> ref = listeners.get(i);
                    TimeoutListener timeoutListener = null;
                    if (ref != null)
                        timeoutListener = ref.get();
                    // Cleared references and listeners that report not alive are dropped without
                    // calling onTimeout.
                    if (timeoutListener == null || !timeoutListener.isAlive()) {
                        listeners.remove(ref);
                        KwLogger.info("TimeoutUtils", "onTimeoutListener: " + timeoutListener + " not alive");
                        continue;
                    }
                    if (isExpired(elapsedRealtime, timeoutListener)) {
                        KwLogger.info("TimeoutUtils", "onTimeoutListener: " + timeoutListener + " onTimeout");
                        // Runs on the handler thread; because polling is every 500 ms, it can fire
                        // up to about half a second after the deadline.
                        timeoutListener.onTimeout();
                        listeners.remove(ref);
                    }
                }

            }

            // Re-posts itself on every pass, even with an empty list, as long as a Handler is set.
            running = postCheck(500);
        }

    }

    /**
     * Times are in milliseconds, and getStartTime must use the SystemClock.elapsedRealtime base
     * that run compares against.
     */
    public interface TimeoutListener {
        long getStartTime();

        void onTimeout();

        boolean isAlive();

        long getTimeout();
    }
}
