package com.lordaren.fireeye.memory.common

/**
 * The memory tool's switches, thresholds and intervals. The defaults below hold until the server's
 * config (FireEyeMemoryConfig.updateConfig) sets them. Sizes are in bytes, intervals in ms, except
 * where said otherwise.
 */
class MemoryConfig {

    // ---- threshold dump: monitors that start an analysis when a figure turns dangerous

    @Volatile
    var enableThresholdDump = false

    /** Whether a heap dump may be taken on this system version. */
    @Volatile
    var dumpSdkVersionMatch = true

    @Volatile
    var enableDalvikAnalysis = true

    @Volatile
    var enableNativeAnalysis = true

    @Volatile
    var enablePssAnalysis = true

    @Volatile
    var enableVssAnalysis = true

    @Volatile
    var enableThreadAnalysis = true

    @Volatile
    var enableFdAnalysis = true

    /** Sampling period of the status monitor (the figures an analysis starts from). */
    @Volatile
    var statusInterval = 60_000L

    @Volatile
    var pssInterval = 60_000L

    /** PSS above which the process is in danger. */
    @Volatile
    var pssThreshold = 1024L * 1024 * 1024

    /** PSS growth between two checks that counts as dangerous; 0 turns the test off. */
    @Volatile
    var pssIncrement = 0L

    @Volatile
    var vmInterval = 60_000L

    /** Virtual memory above which a 32-bit process is in danger. */
    @Volatile
    var vmThreshold = 3L * 1024 * 1024 * 1024

    /** VmSize growth (kB) between two checks that counts as dangerous; 0 turns the test off. */
    @Volatile
    var vmIncrement = 0

    @Volatile
    var threadInterval = 60_000L

    @Volatile
    var threadThreshold = 500

    /** Thread count growth between two checks that counts as dangerous; 0 turns the test off. */
    @Volatile
    var threadIncrement = 0

    // ---- memory level: peaks sampled and reported the next time

    @Volatile
    var enableMemoryLevel = true

    @Volatile
    var enableMemoryLevelReport = true

    @Volatile
    var memoryLevelInterval = 15_000L

    /** Whether touching the top of the Java heap or of the address space is reported. */
    @Volatile
    var memoryTopReportRate = true

    /** Percent of the maximum Java heap that counts as its top. */
    @Volatile
    var dalvikThreshold = 90

    // ---- crash, leaks, bitmaps and views

    /** Dump the heap when a Java crash is an out-of-memory one. */
    @Volatile
    var enableOOMDump = false

    /** Watch destroyed activities for leaks (LeakcanaryHelper). */
    @Volatile
    var enableLeakCanary = false

    @Volatile
    var enableExceedAndInvisibleBitmapMonitor = false

    @Volatile
    var enableInvisibleViewMonitor = false

    /** Period of the bitmap and view scans. */
    @Volatile
    var detectInterval = 30_000L

    /** Bitmap allocation above which an oversized or hidden bitmap is reported. */
    @Volatile
    var exceedInvisibleBitmapSizeThreshold = 1024 * 1024

    /** How many times the view's pixels a bitmap must have to count as oversized. */
    @Volatile
    var exceedBitmapThresholdFactor = 1.5f

    /** Views under a hidden view above which it is reported. */
    @Volatile
    var invisibleViewCountThreshold = 50
}
