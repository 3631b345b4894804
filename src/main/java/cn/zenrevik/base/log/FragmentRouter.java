package cn.zenrevik.base.log;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a request of one kind (a LogDef.LogType name) on one thread: begin starts the clock, and
 * succeed or fail stops it and logs how it ended and how long it took. A run slower than the
 * threshold given to begin is logged as a warning.
 */
public final class FragmentRouter {
    private static final String TAG = "RequestTimer";
    /** Milliseconds a request may take before it is logged as slow. */
    public static final long DEFAULT_THRESHOLD = 5000;

    private static final FragmentRouter INSTANCE = new FragmentRouter();

    private final Map<String, Run> runs = new HashMap<>();

    private FragmentRouter() {
    }

    public static FragmentRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Starts timing; a run of the same kind on the same thread that was never ended is replaced.
     *
     * @param extra     text logged with the result, may be null
     * @param threshold milliseconds over which the run counts as slow
     */
    public synchronized void begin(String type, String extra, long threshold, long threadId) {
        runs.put(key(type, threadId), new Run(extra, threshold, SystemClock.elapsedRealtime()));
    }

    public void succeed(String type, long threadId) {
        end(type, threadId, true);
    }

    public void fail(String type, long threadId) {
        end(type, threadId, false);
    }

    /**
     * Ends the run; without a begin on that thread nothing is logged.
     */
    private void end(String type, long threadId, boolean success) {
        Run run;
        synchronized (this) {
            run = runs.remove(key(type, threadId));
        }
        if (run == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - run.startTime;
        String msg = type + (success ? " succeed" : " fail") + " cost:" + cost + "ms"
                + (run.extra == null ? "" : " " + run.extra);
        if (cost > run.threshold) {
            KwLogger.warn(TAG, "slow " + msg);
        } else {
            KwLogger.info(TAG, msg);
        }
    }

    private static String key(String type, long threadId) {
        return type + "#" + threadId;
    }

    private static final class Run {
        final String extra;
        final long threshold;
        final long startTime;

        Run(String extra, long threshold, long startTime) {
            this.extra = extra;
            this.threshold = threshold;
            this.startTime = startTime;
        }
    }
}
