package com.lordaren.fireeye.memory.common

import android.os.Build
import com.lordaren.fireeye.memory.MemoryManager
import org.json.JSONObject

/**
 * The memory plugin's part of the server config: updateConfig reads its keys into the memory
 * tool's MemoryConfig. A key that is missing keeps the current value.
 */
class FireEyeMemoryConfig {

    fun updateConfig(config: JSONObject?) {
        config ?: return
        val c = MemoryManager.config
        c.enableThresholdDump = config.optBoolean("enable_threshold_dump", c.enableThresholdDump)
        if (config.has("dump_max_sdk")) {
            c.dumpSdkVersionMatch = Build.VERSION.SDK_INT <= config.optInt("dump_max_sdk")
        }
        c.enableDalvikAnalysis = config.optBoolean("enable_dalvik_analysis", c.enableDalvikAnalysis)
        c.enableNativeAnalysis = config.optBoolean("enable_native_analysis", c.enableNativeAnalysis)
        c.enablePssAnalysis = config.optBoolean("enable_pss_analysis", c.enablePssAnalysis)
        c.enableVssAnalysis = config.optBoolean("enable_vss_analysis", c.enableVssAnalysis)
        c.enableThreadAnalysis = config.optBoolean("enable_thread_analysis", c.enableThreadAnalysis)
        c.enableFdAnalysis = config.optBoolean("enable_fd_analysis", c.enableFdAnalysis)
        c.statusInterval = config.optLong("status_interval", c.statusInterval)
        c.pssInterval = config.optLong("pss_interval", c.pssInterval)
        c.pssThreshold = config.optLong("pss_threshold", c.pssThreshold)
        c.pssIncrement = config.optLong("pss_increment", c.pssIncrement)
        c.vmInterval = config.optLong("vm_interval", c.vmInterval)
        c.vmThreshold = config.optLong("vm_threshold", c.vmThreshold)
        c.vmIncrement = config.optInt("vm_increment", c.vmIncrement)
        c.threadInterval = config.optLong("thread_interval", c.threadInterval)
        c.threadThreshold = config.optInt("thread_threshold", c.threadThreshold)
        c.threadIncrement = config.optInt("thread_increment", c.threadIncrement)
        c.enableMemoryLevel = config.optBoolean("enable_memory_level", c.enableMemoryLevel)
        c.enableMemoryLevelReport = config.optBoolean("enable_memory_level_report", c.enableMemoryLevelReport)
        c.memoryLevelInterval = config.optLong("memory_level_interval", c.memoryLevelInterval)
        c.memoryTopReportRate = config.optBoolean("memory_top_report", c.memoryTopReportRate)
        c.dalvikThreshold = config.optInt("dalvik_threshold", c.dalvikThreshold)
        c.enableOOMDump = config.optBoolean("enable_oom_dump", c.enableOOMDump)
        c.enableLeakCanary = config.optBoolean("enable_leak_canary", c.enableLeakCanary)
        c.enableExceedAndInvisibleBitmapMonitor =
            config.optBoolean("enable_bitmap_monitor", c.enableExceedAndInvisibleBitmapMonitor)
        c.enableInvisibleViewMonitor = config.optBoolean("enable_view_monitor", c.enableInvisibleViewMonitor)
        c.detectInterval = config.optLong("detect_interval", c.detectInterval)
        c.exceedInvisibleBitmapSizeThreshold =
            config.optInt("bitmap_size_threshold", c.exceedInvisibleBitmapSizeThreshold)
        c.exceedBitmapThresholdFactor =
            config.optDouble("bitmap_threshold_factor", c.exceedBitmapThresholdFactor.toDouble()).toFloat()
        c.invisibleViewCountThreshold = config.optInt("invisible_view_count_threshold", c.invisibleViewCountThreshold)
    }
}
