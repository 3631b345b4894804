package com.tencent.tmachine.trace.looper.data;

/**
 * One message the main looper dispatched: what it was (the looper's own log line, naming the
 * target handler, callback and what), when its dispatch began (uptime ms), and how long it took,
 * on the wall clock and on the main thread's CPU clock.
 */
public final class HistoryRecord {
    public final String message;
    public final long startUptime;
    public final long wallTime;
    public final long cpuTime;

    public HistoryRecord(String message, long startUptime, long wallTime, long cpuTime) {
        this.message = message;
        this.startUptime = startUptime;
        this.wallTime = wallTime;
        this.cpuTime = cpuTime;
    }

    @Override
    public String toString() {
        return "wall " + wallTime + " ms, cpu " + cpuTime + " ms: " + message;
    }
}
