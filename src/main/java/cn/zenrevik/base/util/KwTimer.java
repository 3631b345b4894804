/*
 * Provides periodic timers driven by one Handler per thread. schedule adds a timer to the calling
 * thread's KwTimerHandler, which polls every 50 ms through message 1001, counts each entry down
 * and calls the timer's onTick, which runs the user's KwTimerCallback. Starting and stopping
 * therefore need a thread with a Looper, and a timer belongs to the handler of the thread that
 * started it. Fire times sit in a static synchronized map used to skip early ticks. After 200 idle
 * polls the handler stops polling and drops its thread-local slot.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class KwTimer {
    private KwTimerCallback callback;
    /**
     * Set by the handler on add and remove, so repeated startTimer or stop calls are ignored.
     */
    private boolean running;
    private long startTime;
    private int tickCount;
    private int interval = 0;
    /**
     * A positive value is decremented on each tick; -1 or any value of 0 or less means run until
     * stop.
     */
    private int autoStopCount = -1;

    public interface KwTimerCallback {
        void onTimerTick(KwTimer kwTimer);
    }

    private static class KwTimerHandler extends Handler {
        private static ThreadLocal<KwTimerHandler> threadLocalInstance = new ThreadLocal<>();
        /**
         * Entries still counted as active; a stopped timer is subtracted only when dispatchDue
         * later drops its entry, not in removeEntry.
         */
        private int activeCount;
        /**
         * Polls made with no active timers; addEntry resets it to 0.
         */
        private int idleCount;
        /**
         * True while a 1001 message loop runs, so addEntry starts only one loop per handler.
         */
        private boolean scheduled;
        private ArrayList<TimerEntry> entries = new ArrayList<>();
        /**
         * Static, so shared by the handlers of all threads; maps each timer to the elapsedRealtime
         * of its last fire.
         */
        private static final Map<KwTimer, Long> lastFiredTimes = Collections.synchronizedMap(new HashMap<KwTimer, Long>());

        private static class TimerEntry {
            public int intervalMs;
            /**
             * Counts down by 50 on every poll from intervalMs and is reset to intervalMs when the
             * timer fires.
             */
            public int remainingMs;
            public KwTimer timer;
        }

        private void addEntry(KwTimer kwTimer) {
            kwTimer.running = true;
            TimerEntry timerEntry = new TimerEntry();
            timerEntry.timer = kwTimer;
            timerEntry.intervalMs = kwTimer.interval;
            timerEntry.remainingMs = kwTimer.interval;
            this.entries.add(timerEntry);
            this.activeCount++;
            this.idleCount = 0;
            KwLogger.info("KwTimer", "add timer,total:" + this.activeCount);
            if (this.scheduled) {
                return;
            }
            this.scheduled = true;
            sendEmptyMessageDelayed(1001, 50L);
        }

        private void dispatchDue() {
            // Iterates a copy, so entries removed here or by callbacks that stop timers do not
            // disturb the loop.
            Iterator it = new ArrayList(this.entries).iterator();
            while (it.hasNext()) {
                TimerEntry timerEntry = (TimerEntry) it.next();
                // Example with interval 1000: after a fire remainingMs goes 950, 900 and so on,
                // reaching 0 on the 20th poll, which fires even if less than 1000 ms have passed
                // by the clock.
                timerEntry.remainingMs -= 50;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastFiredAt = 0;
                if (lastFiredTimes.containsKey(timerEntry.timer)) {
                    try {
                        lastFiredAt = lastFiredTimes.get(timerEntry.timer).longValue();
                    } catch (Exception e) {
                        // no recorded fire time counts as never fired
                        lastFiredAt = 0;
                    }
                }
                // Early ticks are skipped only while less than an interval has passed since the
                // last fire, so a delayed loop still fires on time. A timer that never fired has lastFiredAt
                // = 0 and fires on its first pass.
                if (timerEntry.remainingMs > 25) {
                    long sinceLastFire = elapsedRealtime - lastFiredAt;
                    if (sinceLastFire < timerEntry.intervalMs && sinceLastFire > 0) {
                        continue;
                    }
                }
                if (timerEntry.timer != null) {
                    timerEntry.remainingMs = timerEntry.intervalMs;
                    Map<KwTimer, Long> map = lastFiredTimes;
                    map.remove(timerEntry.timer);
                    // The stamp is taken before onTick, so time spent in the callback counts
                    // toward the next interval.
                    map.put(timerEntry.timer, Long.valueOf(SystemClock.elapsedRealtime()));
                    timerEntry.timer.onTick();
                } else {
                    // A stopped timer's entry is removed here, which is where activeCount actually
                    // drops.
                    this.entries.remove(timerEntry);
                    this.activeCount--;
                }
            }
        }

        /**
         * Each thread gets its own handler; new KwTimerHandler() binds to the calling thread's
         * Looper and throws when the thread has none.
         */
        private static KwTimerHandler getInstance() {
            if (threadLocalInstance == null) {
                threadLocalInstance = new ThreadLocal<>();
            }
            KwTimerHandler kwTimerHandler = threadLocalInstance.get();
            if (kwTimerHandler == null) {
                KwTimerHandler newHandler = new KwTimerHandler();
                threadLocalInstance.set(newHandler);
                return newHandler;
            }
            return kwTimerHandler;
        }

        private void removeEntry(KwTimer kwTimer) {
            KwLogger.info("KwTimer", "remove timer,total:" + (this.activeCount - 1));
            kwTimer.running = false;
            Iterator it = new ArrayList(this.entries).iterator();
            while (it.hasNext()) {
                TimerEntry timerEntry = (TimerEntry) it.next();
                // Only the first matching entry is detached. Its timer is set to null rather than
                // the entry being removed, and dispatchDue drops it on a later pass.
                if (timerEntry.timer == kwTimer) {
                    lastFiredTimes.remove(kwTimer);
                    timerEntry.timer = null;
                    return;
                }
            }
        }

        public static void schedule(KwTimer kwTimer) {
            getInstance().addEntry(kwTimer);
        }

        public static void unschedule(KwTimer kwTimer) {
            getInstance().removeEntry(kwTimer);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != 1001) {
                return;
            }
            dispatchDue();
            int activeTimers = this.activeCount;
            // Keeps polling while timers are active. After activeCount reaches 0 it polls up to
            // 200 more times, about 10 s at 50 ms, so a quick restart reuses the loop.
            if (activeTimers > 0) {
                sendEmptyMessageDelayed(1001, 50L);
            } else {
                int idlePasses = this.idleCount;
                if (idlePasses < 200) {
                    sendEmptyMessageDelayed(1001, 50L);
                    this.idleCount++;
                    return;
                }
                this.scheduled = false;
                this.entries.clear();
                // The next schedule on this thread then builds a fresh handler with an empty list.
                threadLocalInstance.remove();
                KwLogger.info("KwTimer", "KwTimer threadLocal removed");
            }
        }
    }

    public KwTimer(KwTimerCallback kwTimerCallback) {
        this.callback = kwTimerCallback;
        Thread.currentThread().getId();
    }

    private void onTick() {
        KwTimerCallback kwTimerCallback;
        int stopCount = this.autoStopCount;
        // Example: with autoStopCount 3 the count goes 2, 1, 0; on the third tick the timer is
        // unscheduled, and that tick still reaches the callback.
        if (stopCount > 0) {
            int nextStopCount = stopCount - 1;
            this.autoStopCount = nextStopCount;
            if (nextStopCount == 0) {
                KwLogger.info("KwTimer", "auto stop");
                KwTimerHandler.unschedule(this);
            }
        }
        this.tickCount++;
        kwTimerCallback = this.callback;
        if (kwTimerCallback != null) {
            kwTimerCallback.onTimerTick(this);
        }
    }

    /**
     * Measured from the last startTimer call; stop does not reset it.
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - this.startTime;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setCallback(KwTimerCallback kwTimerCallback) {
        this.callback = kwTimerCallback;
    }

    public void start(int interval) {
        // -1 means no automatic stop; the timer runs until stop().
        startTimer(interval, -1);
    }

    /**
     * Ignored while running, so a new interval or count needs stop() first. interval is the interval in
     * ms; autoStopCount is the tick count before auto stop, or -1 for none.
     */
    public void startTimer(int interval, int autoStopCount) {
        if (this.running) {
            return;
        }
        this.interval = interval;
        this.startTime = SystemClock.elapsedRealtime();
        this.autoStopCount = autoStopCount;
        this.tickCount = 0;
        KwTimerHandler.schedule(this);
        KwLogger.info("KwTimer", "start");
    }

    /**
     * With throwOnError true exceptions propagate. Otherwise failures, such as a thread without a Looper, are
     * only logged.
     */
    public void startSafely(int interval, boolean throwOnError) {
        if (throwOnError) {
            startTimer(interval, -1);
            return;
        }
        try {
            startTimer(interval, -1);
        } catch (Exception e) {
            KwLogger.warn("KwTimer", "start fail message:" + e.getMessage());
        }
    }

    /**
     * Must run on the thread that started the timer, because unschedule looks up the current
     * thread's handler.
     */
    public void stop() {
        if (!this.running) {
            return;
        }
        KwLogger.info("KwTimer", "stop");
        KwTimerHandler.unschedule(this);
    }
}
