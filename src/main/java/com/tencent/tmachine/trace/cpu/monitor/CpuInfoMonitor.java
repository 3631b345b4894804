package com.tencent.tmachine.trace.cpu.monitor;

import android.os.Process;

import cn.zenrevik.base.log.KwLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Samples how much CPU this process used since the previous sample, from /proc/self/stat
 * (utime + stime of the process) against /proc/stat (all CPU time), and logs it. The first call
 * only takes the starting point.
 */
public class CpuInfoMonitor {
    private static final String TAG = "CpuInfoMonitor";

    private static long lastProcessTicks = -1;
    private static long lastTotalTicks = -1;

    public static synchronized void sample() {
        long processTicks = readProcessTicks();
        long totalTicks = readTotalTicks();
        if (processTicks < 0 || totalTicks <= 0) {
            return;
        }
        if (lastTotalTicks > 0 && totalTicks > lastTotalTicks) {
            double usage = 100.0 * (processTicks - lastProcessTicks) / (totalTicks - lastTotalTicks);
            KwLogger.info(TAG, String.format("pid %d cpu %.1f%%", Process.myPid(), usage));
        }
        lastProcessTicks = processTicks;
        lastTotalTicks = totalTicks;
    }

    /** utime + stime, fields 14 and 15 of /proc/self/stat (counted after the ")" of the name). */
    private static long readProcessTicks() {
        String line = readFirstLine("/proc/self/stat");
        if (line == null) {
            return -1;
        }
        int end = line.lastIndexOf(')');
        String[] fields = line.substring(end + 2).split(" ");
        try {
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Sum of the "cpu" line of /proc/stat. */
    private static long readTotalTicks() {
        String line = readFirstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu")) {
            return -1;
        }
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            try {
                total += Long.parseLong(fields[i]);
            } catch (NumberFormatException ignored) {
            }
        }
        return total;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
