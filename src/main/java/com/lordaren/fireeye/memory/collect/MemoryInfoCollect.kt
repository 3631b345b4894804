/*
 * Samples the process's PSS, virtual size, Java heap use, native heap, thread count and
 * file-descriptor count on a monitor-thread handler at a fixed interval, keeping running maximums.
 * Whenever a maximum rises, the peaks are written as a JSON string to shared preferences along
 * with business info, and a later start() reports and clears that stored record before new
 * sampling begins. Each sample can also raise a one-time memory-top issue when heap use passes a
 * percentage of the heap limit or, on 32-bit processes, when virtual size passes a threshold. The
 * first five sample durations are averaged into one timing report.
 */
package com.lordaren.fireeye.memory.collect

import android.app.Application
import android.os.Debug
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.kwai.koom.javaoom.monitor.utils.SizeUnit
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.MemoryPlugin
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.SharedPrefUtils
import com.lordaren.fireeye.memory.util.monitorThread

import org.json.JSONObject

internal class MemoryInfoCollect(private val plugin: MemoryPlugin) {
    companion object {
        private const val TAG = "MemoryInfoCollect"
        private const val MSG_COLLECT = 128
        private const val MSG_REPORT_PEAK = 129
        private const val DEFAULT_INTERVAL = 15000L
        private const val MIN_INTERVAL = 5000L
        /**
         * Number of sample durations gathered before their average is reported once.
         */
        private const val COST_TIME_MAX = 5
        private const val SP_KEY_MEMORY_PEAK_INFO = "MEMORY_PEAK_INFO"
        private const val KEY_PSS = "pss"
        private const val KEY_VSS = "vss"
        private const val KEY_DALVIK = "dalvik"
        private const val KEY_NATIVE = "native"
        private const val KEY_TIME = "timestamp"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_THREAD_COUNT = "threadCount"
        private const val KEY_FD_COUNT = "fdCount"
        private const val KEY_MEMORY_TOP_TYPE = "memoryTopType"
        private const val MEMORY_TOP_TYPE_DALVIK = 1
        private const val MEMORY_TOP_TYPE_VSS = 2
        private const val SP_KEY_MEMORY_CUSTOM_INFO = "MEMORY_CUSTOM_INFO"
    }

    /**
     * Running maximums start at zero, so the first sample always counts as a new peak and is
     * saved; PSS, Dalvik and native peaks are in KB, thread and fd peaks are plain counts.
     */
    private var maxPSS = 0

    private var maxVSS = 0

    private var maxDalvik = 0

    private var maxNative = 0

    private var maxThreadCount = 0

    private var maxFdCount = 0

    /**
     * Each flag makes its memory-top issue fire at most once for this instance.
     */
    @Volatile
    private var dalvikMemoryTop = false

    @Volatile
    private var virtualMemoryTop = false

    /**
     * Heap limit in bytes, read once; the percentage check is skipped when it is not positive.
     */
    @Volatile
    private var dalvikMax = Runtime.getRuntime().maxMemory()

    /**
     * Both thresholds are read from the config once when the instance is created, so later config
     * changes are not picked up.
     */
    private var dalvikThreshold = MemoryManager.config.dalvikThreshold

    private var vmThreshold = MemoryManager.config.vmThreshold

    @Volatile
    private var isRunning = false

    @Volatile
    private var hasReportTimeCost = false

    /**
     * Per-sample collection times in milliseconds, kept only until five are gathered.
     */
    @Volatile
    private var timeList = ArrayList<Long>()

    private var mInterval = DEFAULT_INTERVAL

    private val mHandler: Handler by lazy {
        // Runs periodic collection and peak reporting on the monitor thread
        object : Handler(monitorThread.looper) {
            /**
             * A collect message samples and then queues the next one, so sampling chains itself
             * until isRunning turns false.
             */
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_COLLECT -> {
                        collectMemory()
                        collectMemoryDelay()
                    }
                    MSG_REPORT_PEAK -> reportMemoryPeakInfo()
                }
            }
        }
    }

    fun start() {
        if (MemoryManager.config.enableMemoryLevelReport) {
            // This message is sent before collection is scheduled, and the first collect waits a
            // full interval, so the stored peaks are reported and cleared before new samples
            // overwrite them.
            mHandler.sendEmptyMessage(MSG_REPORT_PEAK)
        }
        if (!MemoryManager.config.enableMemoryLevel) {
            MLog.i(TAG, "[start] disable memory level")
            return
        }
        val interval = MemoryManager.config.memoryLevelInterval

        MLog.i(TAG, "start $interval")
        // Only values above 5000 replace the default: 3000 or exactly 5000 both leave the period
        // at 15000 ms.
        if (interval > MIN_INTERVAL) {
            mInterval = interval
        }

        isRunning = true
        // No sample is taken right away; the first one runs after mInterval.
        collectMemoryDelay()
    }

    fun stop() {
        MLog.i(TAG, "stop")
        // This only blocks rescheduling; a collect message already queued still runs once and then
        // ends the chain.
        isRunning = false
    }

    private fun checkAndReportTouchTop(dalvik: Long, vss: Long) {
        if (!dalvikMemoryTop && isDalvikMemoryTop(dalvik)) {
            MLog.i(TAG, "[checkAndReportTouchTop] dalvik memory touch top.")
            dalvikMemoryTop = true

            val obj = JSONObject().apply {
                put(KEY_MEMORY_TOP_TYPE, MEMORY_TOP_TYPE_DALVIK)
            }

            plugin.reportIssue(
                Issue(
                    "03",
                    "memory_top",
                    obj,
                    null,
                    customInfo = MemoryEvent.attachBusinessInfo()
                )
            )

            MemoryEvent.onMemoryTouchTop(MemoryTouchTopType.DALVIK)
        }

        // The virtual-size check runs only when is64Bit() returns false.
        if (Global.comInfo.is64Bit() == false) {
            if (!virtualMemoryTop && isVirtualMemoryTop(vss)) {
                MLog.i(TAG, "[checkAndReportTouchTop] virtual memory touch top.")
                virtualMemoryTop = true

                val obj = JSONObject().apply {
                    put(KEY_MEMORY_TOP_TYPE, MEMORY_TOP_TYPE_VSS)
                }

                plugin.reportIssue(
                    Issue(
                        "03",
                        "memory_top",
                        obj,
                        null,
                        customInfo = MemoryEvent.attachBusinessInfo()
                    )
                )

                MemoryEvent.onMemoryTouchTop(MemoryTouchTopType.VSS)
            }
        }
    }

    internal fun collectMemory() {
        val startTime = System.currentTimeMillis()
        val pss = Debug.getPss().toInt()
        var needSave = false
        val tmpPss = pss
        if (tmpPss > maxPSS) {
            maxPSS = tmpPss
            needSave = true
        }

        val vss = MemoryUtil.getPidStatus("VmSize")
        if (vss > maxVSS) {
            maxVSS = vss
            needSave = true
        }

        // Used Java heap in bytes (total minus free); the byte value feeds the top check, the KB
        // value the peak.
        val tmpDalvik = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
        val tmpDalvikKbSize = SizeUnit.BYTE.toKB(tmpDalvik).toInt()
        if (tmpDalvikKbSize > maxDalvik) {
            maxDalvik = tmpDalvikKbSize
            needSave = true
        }

        val tmpNativeKbSize =
            SizeUnit.BYTE.toKB((Debug.getNativeHeapAllocatedSize())).toInt()
        if (tmpNativeKbSize > maxNative) {
            maxNative = tmpNativeKbSize
            needSave = true
        }

        val threadCount = MemoryUtil.getPidStatus("Threads")
        if (threadCount > maxThreadCount) {
            maxThreadCount = threadCount
            needSave = true
        }

        val fdCount = MemoryUtil.getFileSize()
        if (fdCount > maxFdCount) {
            maxFdCount = fdCount
            needSave = true
        }

        // Timing is sampled on the first five calls only; after the report the flag stays set and
        // the list is emptied.
        if (!hasReportTimeCost) {
            timeList.add(System.currentTimeMillis() - startTime)
            if (timeList.size >= COST_TIME_MAX) {
                techReport()
                hasReportTimeCost = true
                timeList.clear()
            }
        }

        // Storage is rewritten only when some maximum grew, which keeps writes rare once peaks
        // settle.
        if (needSave) {
            MLog.i(
                TAG,
                "maxPSS:$maxPSS, maxVSS:$maxVSS, maxDalvik:$maxDalvik, maxNative:$maxNative, maxThreadCount:$maxThreadCount, maxFdCount:$maxFdCount"
            )
            updatePeakMemory()
        }

        if (MemoryManager.config.memoryTopReportRate) {
            checkAndReportTouchTop(tmpDalvik, vss.toLong())
        }
    }

    internal fun collectMemoryDelay() {
        if (!isRunning) {
            return
        }
        // Dropping any pending collect message first keeps at most one queued, so calling start()
        // twice does not double the sampling rate.
        mHandler.removeMessages(MSG_COLLECT)
        mHandler.sendEmptyMessageDelayed(MSG_COLLECT, mInterval)
    }

    private fun isDalvikMemoryTop(dalvik: Long): Boolean {
        try {
            // The percentage is truncated by integer division: 410 MB used of 512 MB gives 80,
            // which does not pass a threshold of 80.
            if (dalvikMax > 0 && dalvik * 100 / dalvikMax > dalvikThreshold) {
                return true
            }
        } catch (t: Throwable) {
            MLog.e(
                TAG,
                "[isDalvikMemoryTop] error",
                t
            )
        }

        return false
    }

    // vss is in KB, the threshold in bytes
    private fun isVirtualMemoryTop(vss: Long): Boolean {
        // A threshold of 3221225472 bytes becomes 3145728 KB, which vss must exceed.
        return vss > vmThreshold / 1024
    }

    /**
     * Reads the peaks saved by updatePeakMemory and reports them with the saved business info as a
     * string map. It then saves an empty string so the same record is not sent again. If parsing
     * or reporting throws, the record is left in place.
     */
    internal fun reportMemoryPeakInfo() {
        (Constants.App.application ?: return).let {
            try {
                val peakData = SharedPrefUtils.getStringData(it, SP_KEY_MEMORY_PEAK_INFO)
                // Empty also covers the cleared value written after the previous report.
                if (!TextUtils.isEmpty(peakData)) {
                    val obj = JSONObject(peakData)

                    MLog.i(TAG, "[report] $obj")

                    val customData =
                        SharedPrefUtils.getStringData(it, SP_KEY_MEMORY_CUSTOM_INFO)
                    MLog.i(TAG, "[report] customData:$customData")

                    val customInfoMap = if (!TextUtils.isEmpty(customData)) {
                        JSONObject(customData).let { customDataJson ->
                            val newMap = mutableMapOf<String, String>()
                            customDataJson.keys().forEach { key ->
                                val value = customDataJson.getString(key)
                                newMap[key] = value
                            }

                            newMap
                        }
                    } else {
                        null
                    }
                    plugin.reportIssue(
                        Issue(
                            "01",
                            "memory_level",
                            obj,
                            null,
                            customInfo = customInfoMap
                        )
                    )

                    SharedPrefUtils.saveData(it, SP_KEY_MEMORY_PEAK_INFO, "")
                }
            } catch (t: Throwable) {
                MLog.e(TAG, "[report] report error.", t)
            }
        }
    }

    /**
     * Averages with integer division: samples of 3, 4, 4, 5 and 6 ms sum to 22 and give 4.
     */
    private fun techReport() {
        MLog.i(TAG, "[techReport] timeList:$timeList")
        if (timeList.size > 0) {
            var result = 0L

            for (time in timeList) {
                result += time
            }

            result /= timeList.size

            MemoryEvent.techReport(
                602,
                1,
                result
            )
        }
    }

    /**
     * Builds the peak record by string concatenation into JSON form from the current maximums, the
     * app version and the current time, overwriting the previous record.
     */
    private fun updatePeakMemory() {
        Constants.App.application?.let {
            val pss = "$maxPSS,"
            val vss = "$maxVSS,"
            val dalvik = "$maxDalvik,"
            val native = "$maxNative,"
            val threadCount = "$maxThreadCount,"
            val fdCount = "$maxFdCount,"
            val time = "\"$KEY_TIME\":" + System.currentTimeMillis().toString()
            val peakMemory = "{" +
                    "\"$KEY_PSS\":$pss" +
                    "\"$KEY_VSS\":$vss" +
                    "\"$KEY_DALVIK\":$dalvik" +
                    "\"$KEY_NATIVE\":$native" +
                    "\"$KEY_THREAD_COUNT\":$threadCount" +
                    "\"$KEY_FD_COUNT\":$fdCount" +
                    "\"$KEY_APP_VERSION\":${Global.comInfo.getAppVersion()}," +
                    "$time" +
                    "}"

            MLog.i(TAG, "[updatePeakMemory] peakMemory:$peakMemory")

            SharedPrefUtils.saveData(it, SP_KEY_MEMORY_PEAK_INFO, peakMemory)

            // Business info is saved only when non-empty, so an earlier saved map otherwise stays
            // and is reported with the next peaks.
            MemoryEvent.attachBusinessInfo().let { customInfoMap ->
                if (!customInfoMap.isNullOrEmpty()) {
                    JSONObject().also { customInfoJson ->
                        customInfoMap.forEach { entry ->
                            customInfoJson.put(entry.key, entry.value)
                        }
                    }.let { customDataJson ->
                        val customData = customDataJson.toString()

                        MLog.i(TAG, "[updatePeakMemory] customData:$customData")

                        SharedPrefUtils.saveData(
                            it,
                            SP_KEY_MEMORY_CUSTOM_INFO,
                            customData
                        )
                    }
                }
            }
        }
    }
}
