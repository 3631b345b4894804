/*
 * Connects the monitor, analysis and report modules into one pipeline. MonitorModule reports
 * danger through mMonitorResult, which may start AnalysisModule and then stop monitoring.
 * AnalysisModule hands its output directory and result through mAnalysisResult to ReportModule.
 * The three modules are built lazily on first access and share mConfig through config. Call
 * initEnvironment first: start, dump, stripDump and analysis check for the stored application and
 * only log an error without it.
 */
package com.lordaren.fireeye.memory

import android.app.Application
import com.lordaren.fireeye.memory.analysis.AnalysisModule
import com.lordaren.fireeye.memory.analysis.AnalysisResult
import com.lordaren.fireeye.memory.analysis.IAnalysisResult
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.IMemoryEvent
import com.lordaren.fireeye.memory.common.MemoryConfig
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.monitor.IMonitor
import com.lordaren.fireeye.memory.monitor.IMonitorResult
import com.lordaren.fireeye.memory.monitor.MonitorModule
import com.lordaren.fireeye.memory.report.ReportModule
import com.lordaren.fireeye.memory.tool.MemoryCompare
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay

/**
 * Memory tool's manager, contains monitor module, analysis module and report module.
 * init: initEnvironment、setCacheDirectory
 * performance: start、stop、dump、stripDump、status
 * memory compare point: startPoint、stopPoint
 * other: analysis
 */

object MemoryManager {
    private const val TAG = "MemoryManager"

    /**
     * Defaults to a fresh MemoryConfig and is not reassigned in this object; other code reads it
     * through config, which has no setter.
     */
    private var mConfig = MemoryConfig()
    internal val config
        get() = mConfig


    /**
     * MemoryPlugin.init sets this before it calls initEnvironment; it stays null if the plugin
     * never initialises.
     */
    var memoryPlugin: MemoryPlugin? = null

    internal val mMonitorResult = object : IMonitorResult {
        override fun onDangerous(
            monitor: IMonitor,
            level: MemoryLevel,
            status: MemoryStatus
        ) {
            var startResult = false
            // analysis only starts when it is enabled for the monitor's type
            var enableDalvikAnalysis = config.enableDalvikAnalysis || monitor.type() != MemoryType.DALVIK
            // Each flag is ANDed with the one before it, so the chain ends true unless the flag
            // for this monitor's own type is off. For example, an FD monitor with enableFdAnalysis
            // false makes this false and every later flag false, so no analysis starts. A PSS
            // monitor with only enableDalvikAnalysis false still passes, because its type is not
            // DALVIK.
            var enableFdAnalysis = enableDalvikAnalysis && (config.enableFdAnalysis || monitor.type() != MemoryType.FD)
            var enableThreadAnalysis = enableFdAnalysis &&( config.enableThreadAnalysis || monitor.type() != MemoryType.THREAD_COUNT)
            var enableVssAnalysis = enableThreadAnalysis && (config.enableVssAnalysis || monitor.type() != MemoryType.VIRTUAL_MEMORY)
            var enableNativeAnalysis = enableVssAnalysis && (config.enableNativeAnalysis || monitor.type() != MemoryType.NATIVE)
            var enablePssAnalysis = enableNativeAnalysis && (config.enablePssAnalysis || monitor.type() != MemoryType.PSS)

            if (enablePssAnalysis) {
                startResult = mAnalysis.start(monitor.analysisType(), status, monitor.type())
            }
            // Monitoring stops only when the analysis module accepts the start, so a refused start
            // leaves the monitor running and able to report again.
            if (startResult) {
                MLog.i(TAG, "start analysis success, stop monitor")
                stop()
            }
        }
    }

    /**
     * Sends each finished analysis to the report module with its output directory and a result
     * that may be null.
     */
    internal val mAnalysisResult = object : IAnalysisResult {
        override fun onResult(dir: String, result: AnalysisResult?) {
            mReport.start(dir, result)
        }
    }

    /**
     * The callbacks passed to these lazy modules belong to this object, which links monitor,
     * analysis and report into one chain.
     */
    internal val mAnalysis: AnalysisModule by lazy {
        AnalysisModule(mAnalysisResult)
    }

    internal val mMonitor: MonitorModule by lazy {
        MonitorModule(mMonitorResult)
    }

    private val mReport: ReportModule by lazy {
        return@lazy ReportModule()
    }

    /**
     * Becomes true once initEnvironment stores the application; nothing here sets it back to
     * false.
     */
    private val isInit: Boolean
        get() = Constants.App.application != null

    /**
     * active analysis because developer found there is something wrong.
     */
    fun analysis() {
        if (!isInit) {
            MLog.e(TAG, "cannot analysis: please initEnvironment first!")
            return
        }
        // The monitor's current status is read when the posted block runs and is passed as the
        // snapshot for the analysis.
        postDelay({
            mAnalysis.start(31, mMonitor.status)
        }, 0)
    }

    /**
     * active dump because developer found there is something wrong.
     */
    fun dump(path: String, callback: (result: Boolean)->Unit) {
        // If either guard fails, the method returns without calling callback, so a caller waiting
        // for a result gets none.
        if (!mConfig.dumpSdkVersionMatch) {
            MLog.e(TAG, "cannot dump: sdk version not match!")
            return
        }
        if (!isInit) {
            MLog.e(TAG, "cannot dump: please initEnvironment first!")
            return
        }
        mAnalysis.dump(path, callback)
    }

    fun getStatus(): MemoryStatus {
        return mMonitor.getStatus()
    }

    /**
     * must call.
     */
    fun initEnvironment(application: Application, event: IMemoryEvent?) {
        Constants.App.application = application
        Constants.Disk.let {
            // Only an empty cacheDir is filled in, so a directory set earlier through
            // setCacheDirectory is kept. The external files directory is preferred, and the
            // internal cache directory is used when that call returns null.
            if (it.cacheDir.isEmpty()) {
                it.cacheDir = application.getExternalFilesDir(null)?.absolutePath ?: application.cacheDir.absolutePath
            }
        }
        // A null event is stored as given.
        MemoryEvent.handler = event
    }

    /**
     * overrides the cache directory chosen in initEnvironment.
     */
    fun setCacheDirectory(dir: String) {
        // Calling this after initEnvironment replaces the default directory chosen there.
        Constants.Disk.cacheDir = dir
    }

    fun start() {
        // Runs before the enable and init checks, so pending hprof uploads are checked even when
        // monitoring will not start.
        mReport.checkHprofUpload()
        if (!config.enableThresholdDump) {
            MLog.e(TAG, "cannot start, disable.")
            return
        }
        if (!isInit) {
            MLog.e(TAG, "cannot start: please initEnvironment first!")
            return
        }
        mMonitor.start()
    }

    fun startPoint(dumpFd: Boolean) {
        MemoryCompare.start(dumpFd)
    }

    fun stop() {
        // Before initEnvironment this returns quietly and never touches or creates the lazy
        // monitor module.
        if (!isInit) {
            return
        }
        mMonitor.stop()
    }

    fun stopPoint(dumpFd: Boolean, callback: (md5: String) -> Unit) {
        // Pairs with startPoint, which must run first; MemoryCompare passes an md5 string to
        // callback.
        MemoryCompare.mark(dumpFd, callback)
    }

    fun stripDump(path: String, callback: (result: Boolean)->Unit) {
        // Uses the same guards as dump; a failed guard returns without calling callback.
        if (!mConfig.dumpSdkVersionMatch) {
            MLog.e(TAG, "cannot strip dump: sdk version not match!")
            return
        }
        if (!isInit) {
            MLog.e(TAG, "cannot strip dump: please initEnvironment first!")
            return
        }
        mAnalysis.stripDump(path, callback)
    }
}
