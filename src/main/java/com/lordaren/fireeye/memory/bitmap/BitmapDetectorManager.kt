package com.lordaren.fireeye.memory.bitmap

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.MemoryPlugin
import com.lordaren.fireeye.memory.bitmap.checker.ExceedBitmapChecker
import com.lordaren.fireeye.memory.bitmap.checker.IBitmapChecker
import com.lordaren.fireeye.memory.bitmap.checker.InvisibleBitmapChecker
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.runOnUiThreadDelay
import com.lordaren.fireeye.memory.viewdetect.RootViewDetect
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * While started, looks on the UI thread every detect interval at the bitmaps the windows' views
 * show (backgrounds and ImageView drawables): one far larger than its view, or a large one in a
 * view that is off screen, is reported as a bitmap issue, each bitmap once.
 */
object BitmapDetectorManager {

    private val checkers: List<IBitmapChecker> = listOf(ExceedBitmapChecker(), InvisibleBitmapChecker())

    /** Bitmaps already reported; touched on the UI thread only. */
    private val reported = WeakHashMap<Bitmap, Boolean>()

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
        check(view, view.background)
        if (view is ImageView) {
            check(view, view.drawable)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                visit(view.getChildAt(i))
            }
        }
    }

    private fun check(view: View, drawable: Drawable?) {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return
        if (bitmap.isRecycled || reported.containsKey(bitmap)) {
            return
        }
        val info = DrawableInfo(bitmap.width, bitmap.height, bitmap.allocationByteCount)
        val checker = checkers.firstOrNull { it.check(view, info) } ?: return
        reported[bitmap] = true
        val content = JSONObject()
            .put("checker", checker.javaClass.simpleName)
            .put("threshold", checker.getThreshold().toDouble())
            .put("view", view.javaClass.name)
            .put("viewId", idName(view))
            .put("page", view.context.javaClass.name)
            .put("viewWidth", view.width)
            .put("viewHeight", view.height)
            .put("bitmapWidth", info.width)
            .put("bitmapHeight", info.height)
            .put("allocatedByteSize", info.allocatedByteSize)
        MemoryManager.memoryPlugin?.reportIssue(
            Issue(MemoryPlugin.TYPE_BITMAP, MemoryPlugin.PERF_NAME_BITMAP, content, null, MemoryEvent.attachBusinessInfo())
        )
    }

    internal fun idName(view: View): String {
        if (view.id == View.NO_ID) {
            return ""
        }
        return try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            view.id.toString()
        }
    }
}
