package com.lordaren.fireeye.memory.viewdetect

import android.view.View
import android.view.ViewGroup
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.MemoryPlugin
import com.lordaren.fireeye.memory.bitmap.BitmapDetectorManager
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.runOnUiThreadDelay
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * While started, looks on the UI thread every detect interval for hidden views (GONE or
 * INVISIBLE) that still hold a large tree of views in memory; each one is reported as a view
 * issue, once.
 */
object ViewVisibleDetectManager {

    /** Views already reported; touched on the UI thread only. */
    private val reported = WeakHashMap<View, Boolean>()

    @Volatile
    private var generation = 0

    @Volatile
    private var running = false

    fun start() {
        if (running) {
            return
        }
        running = true
        scheduleScan(++generation)
    }

    fun stop() {
        running = false
    }

    private fun scheduleScan(gen: Int) {
        runOnUiThreadDelay({
            if (running && gen == generation) {
                RootViewDetect.rootViews().forEach { visit(it) }
                scheduleScan(gen)
            }
        }, MemoryManager.config.detectInterval)
    }

    private fun visit(view: View) {
        if (view !is ViewGroup) {
            return
        }
        if (view.visibility != View.VISIBLE) {
            val count = countViews(view)
            if (count > MemoryManager.config.invisibleViewCountThreshold && !reported.containsKey(view)) {
                reported[view] = true
                report(view, count)
            }
            return
        }
        for (i in 0 until view.childCount) {
            visit(view.getChildAt(i))
        }
    }

    private fun countViews(view: View): Int {
        var count = 1
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                count += countViews(view.getChildAt(i))
            }
        }
        return count
    }

    private fun report(view: View, count: Int) {
        val content = JSONObject()
            .put("view", view.javaClass.name)
            .put("viewId", BitmapDetectorManager.idName(view))
            .put("page", view.context.javaClass.name)
            .put("visibility", if (view.visibility == View.GONE) "gone" else "invisible")
            .put("viewCount", count)
        MemoryManager.memoryPlugin?.reportIssue(
            Issue(MemoryPlugin.TYPE_VIEW_VISIBLE, MemoryPlugin.PERF_NAME_VIEW, content, null, MemoryEvent.attachBusinessInfo())
        )
    }
}
