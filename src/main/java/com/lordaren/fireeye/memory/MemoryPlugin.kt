/*
 * Ties the memory tooling to the host plugin lifecycle of init, enable and disable. init skips
 * x86-family devices, installs the log proxy, registers this plugin with MemoryManager, sets up
 * its environment and subscribes to Java crashes so OOM dumps can run. enable starts the manager,
 * collector, OOM upload check, leak helper and the optional bitmap and view detectors, but only
 * after a completed init. It returns the report type codes that MemoryManager.config turns on.
 * disable stops the same parts, guided by the same flags.
 */
package com.lordaren.fireeye.memory

import android.app.Application
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.brigde.CrashDesc
import com.lordaren.fireeye.lib.base.brigde.CrashObserver
import com.lordaren.fireeye.lib.base.brigde.CrashPublisher
import com.lordaren.fireeye.lib.base.plugin.Plugin
import com.lordaren.fireeye.memory.bitmap.BitmapDetectorManager
import com.lordaren.fireeye.memory.collect.MemoryInfoCollect
import com.lordaren.fireeye.memory.common.FireEyeMemoryConfig
import com.lordaren.fireeye.memory.common.IMemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.viewdetect.RootViewDetect
import com.lordaren.fireeye.memory.viewdetect.ViewVisibleDetectManager
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

class MemoryPlugin(
    private var memoryConfig: FireEyeMemoryConfig? = FireEyeMemoryConfig(),
    private var memoryEvent: IMemoryEvent? = null
): Plugin() {

    /**
     * enable returns a subset of the TYPE_ codes; the remaining constants are exposed for use by
     * other classes.
     */
    companion object {
        private const val TAG = "MemoryPlugin"
        const val TYPE_MEMORY = "MemoryPlugin"
        const val TYPE_MEMORY_LEVEL = "01"
        const val TYPE_MEMORY_LEAK = "02"
        const val TYPE_MEMORY_TOP = "03"
        const val TYPE_OOM = "04"
        const val TYPE_BITMAP = "18"
        const val TYPE_VIEW_VISIBLE = "19"
        const val TYPE_HPROF_BACK_ANALYSIS = "22"

        const val SOURCE_DUMP = "dump"

        const val PERF_NAME_MEMORY_LEVEL = "memory_level"
        const val PERF_NAME_MEMORY_LEAK = "memory_leak"
        const val PERF_NAME_MEMORY_TOP = "memory_top"
        const val PERF_NAME_OOM = "oom"
        const val PERF_NAME_BITMAP = "bitmap"
        const val PERF_NAME_VIEW = "view"
        const val PERF_NAME_LEAK = "leak"
    }

    /**
     * Set only at the end of a completed init. On an x86-family device it stays false, and enable
     * then skips all startup work.
     */
    private var isInit: Boolean = false
    private var memoryInfoCollector: MemoryInfoCollect? = null

    override fun init(app: Application) {
        // When this returns true, init stops before anything is set up: no log proxy, no
        // MemoryManager environment and no crash observer.
        if (isX86Abi(Global.comInfo.cpuType)) {
            FireEyeLog.i(TAG, "memory plugin can not support x86 devices!!")
            return
        }
        MLog.setProxy(MLogProxy())
        // The root view detector runs only when the bitmap or invisible-view monitor is on;
        // disable destroys it under the same condition.
        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor || MemoryManager.config.enableInvisibleViewMonitor) {
            RootViewDetect.init()
        }
        MemoryManager.memoryPlugin = this
        MemoryManager.initEnvironment(app, memoryEvent)
        CrashPublisher.registerObserver(object: CrashObserver {
            override fun onJavaCrash(crashDesc: CrashDesc) {
                MLog.i(TAG, "onJavaCrash enableOOMDump:${MemoryManager.config.enableOOMDump}")
                // The flag is read at each crash rather than once at registration, so later
                // changes to the config object still apply.
                if (MemoryManager.config.enableOOMDump) {
                    OOMHandler.onCrashHappen(crashDesc.exceptionUuid, crashDesc.exceptionMsg)
                }
            }

            // Native crashes and ANRs are received but ignored.
            override fun onNativeCrash(crashDesc: CrashDesc) {

            }

            override fun onAnr(crashDesc: CrashDesc) {

            }
        })

        isInit = true
    }

    private fun isX86Abi(abi: String): Boolean {
        var matcher: Matcher? = null
        try {
            // find matches anywhere in the string, so "x86_64" matches and "arm64-v8a" does not.
            // If compiling fails, matcher stays null and the method returns false, so the device
            // is treated as supported.
            matcher = Pattern.compile("i686|mips|x86_64|x86").matcher(abi)
        } catch (ignore: Exception) {

        }

        return matcher != null && matcher.find()
    }

    override fun updateConfig(config: JSONObject?) {
        FireEyeLog.i(TAG, "[updateConfig] config:$config")
        // Updates go only to this plugin's memoryConfig and do nothing when it is null; the flags
        // this class reads come from MemoryManager.config.
        memoryConfig?.updateConfig(config)
    }

    override fun pluginName(): String {
        return TYPE_MEMORY
    }

    override fun destroy() {

    }

    override fun enable(): List<String> {
        val result = arrayListOf<String>()
        // A new MemoryInfoCollect replaces any earlier one on each enable while init has
        // completed.
        if (isInit) {
            MemoryManager.start()
            memoryInfoCollector = MemoryInfoCollect(this)
            memoryInfoCollector!!.start()
            OOMHandler.checkAndroidUploadOOMFile()
            LeakcanaryHelper.init()

            if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
                BitmapDetectorManager.start()
            }
            if (MemoryManager.config.enableInvisibleViewMonitor) {
                ViewVisibleDetectManager.start()
            }
        }
        // The codes come from config flags even when init did not complete, so the list does not
        // show whether anything actually started.
        if (MemoryManager.config.enableMemoryLevelReport) {
            result.add(TYPE_MEMORY_LEVEL)
        }
        if (MemoryManager.config.memoryTopReportRate) {
            result.add(TYPE_MEMORY_TOP)
        }
        if (MemoryManager.config.enableThresholdDump) {
            result.add(TYPE_MEMORY_LEAK)
        }
        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
            result.add(TYPE_BITMAP)
        }
        if (MemoryManager.config.enableInvisibleViewMonitor) {
            result.add(TYPE_VIEW_VISIBLE)
        }
        return result
    }

    override fun disable() {
        // Runs whether or not init completed; MemoryManager.stop does nothing before
        // initEnvironment, and a collector that was never created is skipped.
        MemoryManager.stop()
        memoryInfoCollector?.stop()
        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor) {
            BitmapDetectorManager.stop()
        }
        if (MemoryManager.config.enableInvisibleViewMonitor) {
            ViewVisibleDetectManager.stop()
        }
        // Matches the condition under which init created the root view detector.
        if (MemoryManager.config.enableExceedAndInvisibleBitmapMonitor || MemoryManager.config.enableInvisibleViewMonitor) {
            RootViewDetect.destroy()
        }
    }

}
