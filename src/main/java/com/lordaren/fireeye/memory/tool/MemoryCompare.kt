package com.lordaren.fireeye.memory.tool

import android.os.Debug
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.postDelay
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest

/**
 * Memory compare points: start takes the process's figures (and, with dumpFd, its open files),
 * mark takes them again and writes both with their differences to the cache dir's "compare",
 * named by the record's md5, which the callback gets ("" when no start point was taken or the
 * record couldn't be written). Both run on the monitor thread.
 */
object MemoryCompare {
    private const val TAG = "MemoryCompare"

    private class Point(val figures: Map<String, Long>, val fds: Set<String>?)

    @Volatile
    private var startPoint: Point? = null

    fun start(dumpFd: Boolean) {
        postDelay({
            startPoint = takePoint(dumpFd)
            MLog.i(TAG, "[start] ${startPoint?.figures}")
        }, 0)
    }

    fun mark(dumpFd: Boolean, callback: (md5: String) -> Unit) {
        postDelay({
            callback(compare(dumpFd))
        }, 0)
    }

    private fun compare(dumpFd: Boolean): String {
        val begin = startPoint
        if (begin == null) {
            MLog.e(TAG, "[mark] no start point")
            return ""
        }
        val end = takePoint(dumpFd)
        val diff = JSONObject()
        for ((key, value) in end.figures) {
            diff.put(key, value - (begin.figures[key] ?: 0L))
        }
        val record = JSONObject()
            .put("start", JSONObject(begin.figures))
            .put("end", JSONObject(end.figures))
            .put("diff", diff)
        if (begin.fds != null && end.fds != null) {
            record.put("fdAdded", JSONArray(end.fds - begin.fds))
            record.put("fdRemoved", JSONArray(begin.fds - end.fds))
        }
        val text = record.toString()
        val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val dir = Constants.Disk.dir("compare") ?: return ""
        return try {
            File(dir, "$md5.json").writeText(text)
            MLog.i(TAG, "[mark] $md5 diff $diff")
            md5
        } catch (e: Exception) {
            MLog.e(TAG, "[mark] write failed", e)
            ""
        }
    }

    private fun takePoint(dumpFd: Boolean): Point {
        val runtime = Runtime.getRuntime()
        val figures = linkedMapOf(
            "pss" to Debug.getPss(),
            "java" to runtime.totalMemory() - runtime.freeMemory(),
            "native" to Debug.getNativeHeapAllocatedSize(),
            "vmSize" to MemoryUtil.getPidStatus("VmSize").toLong(),
            "threads" to MemoryUtil.getPidStatus("Threads").toLong(),
            "fd" to MemoryUtil.getFileSize().toLong()
        )
        val fds = if (dumpFd) {
            val fdDir = File("/proc/self/fd")
            fdDir.list()?.mapNotNull { name ->
                try {
                    File(fdDir, name).canonicalPath
                } catch (e: Exception) {
                    null
                }
            }?.toSet()
        } else {
            null
        }
        return Point(figures, fds)
    }
}
