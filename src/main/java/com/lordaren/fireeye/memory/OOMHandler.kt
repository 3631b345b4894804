package com.lordaren.fireeye.memory

import android.os.Debug
import com.lordaren.fireeye.memory.analysis.HprofStripper
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.report.ReportModule
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay
import org.json.JSONObject
import java.io.File

/**
 * Out-of-memory crashes: when a Java crash's message tells of one (the heap, a thread's stack,
 * a JNI env or a file could not be had), the heap is dumped there and then, on the crashing
 * thread, into the cache dir's "oom/<crash id>"; the next run strips and reports it.
 */
internal object OOMHandler {
    private const val TAG = "OOMHandler"
    private const val INFO_FILE = "info.json"
    private const val DUMP_FILE = "oom.hprof"
    private const val STRIPPED_FILE = "oom_strip.hprof"

    private val OOM_SIGNS = arrayOf(
        "OutOfMemoryError",
        "Failed to allocate",
        "pthread_create",
        "Could not allocate JNI Env",
        "Too many open files"
    )

    fun onCrashHappen(uuid: String?, msg: String?) {
        if (msg == null || OOM_SIGNS.none { msg.contains(it) }) {
            return
        }
        val root = Constants.Disk.dir("oom") ?: return
        val dir = File(root, uuid ?: System.currentTimeMillis().toString())
        try {
            dir.mkdirs()
            File(dir, INFO_FILE).writeText(
                JSONObject()
                    .put("uuid", uuid ?: "")
                    .put("message", msg)
                    .put("time", System.currentTimeMillis())
                    .toString()
            )
            MLog.i(TAG, "[onCrashHappen] dumping heap for $uuid")
            if (MemoryManager.config.dumpSdkVersionMatch) {
                Debug.dumpHprofData(File(dir, DUMP_FILE).absolutePath)
            }
        } catch (t: Throwable) {
            MLog.e(TAG, "[onCrashHappen] dump failed", t)
        }
    }

    /** On the monitor thread: strips the dumps earlier crashes left, and reports each once. */
    fun checkAndroidUploadOOMFile() {
        postDelay({
            val root = Constants.Disk.dir("oom") ?: return@postDelay
            ReportModule.deleteOld(root)
            root.listFiles()?.filter { it.isDirectory }?.forEach { dir ->
                val raw = File(dir, DUMP_FILE)
                if (raw.exists()) {
                    HprofStripper.strip(raw, File(dir, STRIPPED_FILE))
                    raw.delete()
                }
                val content = try {
                    JSONObject(File(dir, INFO_FILE).readText())
                } catch (e: Exception) {
                    JSONObject().put("uuid", dir.name)
                }
                if (ReportModule.reportDir(dir, MemoryPlugin.TYPE_OOM, MemoryPlugin.PERF_NAME_OOM, content)) {
                    MLog.i(TAG, "[checkAndroidUploadOOMFile] reported ${dir.name}")
                }
            }
        }, 0)
    }
}
