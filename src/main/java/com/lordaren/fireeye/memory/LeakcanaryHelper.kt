package com.lordaren.fireeye.memory

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Leak watching in the manner of LeakCanary, when the config asks for it: each destroyed activity
 * is held weakly and looked at again on the monitor thread some seconds later, after a garbage
 * collection; one still alive then has leaked, and is reported as a leak issue.
 */
internal object LeakcanaryHelper {
    private const val TAG = "LeakcanaryHelper"
    private const val WATCH_DELAY = 10_000L

    @Volatile
    private var initialized = false

    fun init() {
        if (!MemoryManager.config.enableLeakCanary || initialized) {
            return
        }
        val app = Constants.App.application ?: return
        initialized = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                watch(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        MLog.i(TAG, "watching destroyed activities")
    }

    private fun watch(activity: Activity) {
        val ref = WeakReference(activity)
        val name = activity.javaClass.name
        val destroyedAt = System.currentTimeMillis()
        postDelay({
            if (ref.get() != null) {
                Runtime.getRuntime().gc()
                System.runFinalization()
                Runtime.getRuntime().gc()
            }
            if (ref.get() != null) {
                MLog.i(TAG, "$name still alive ${System.currentTimeMillis() - destroyedAt} ms after destroy")
                MemoryManager.memoryPlugin?.reportIssue(
                    Issue(
                        MemoryPlugin.TYPE_MEMORY_LEAK,
                        MemoryPlugin.PERF_NAME_LEAK,
                        JSONObject().put("activity", name).put("destroyTime", destroyedAt),
                        null,
                        MemoryEvent.attachBusinessInfo()
                    )
                )
            }
        }, WATCH_DELAY)
    }
}
