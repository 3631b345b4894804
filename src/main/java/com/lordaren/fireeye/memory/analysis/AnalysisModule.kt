package com.lordaren.fireeye.memory.analysis

import android.os.Debug
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MLog
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs memory analyses on its own thread, one at a time. An analysis's type is a set of bits,
 * each one part: the Java heap dump (stripped of array contents), the Debug.MemoryInfo breakdown,
 * the open files, the threads, the memory map. Its files go to a new directory under the cache
 * dir's "analysis"; result hears of it when it is done. Also takes heap dumps on request.
 */
class AnalysisModule(private val result: IAnalysisResult) {

    companion object {
        private const val TAG = "AnalysisModule"

        const val ANALYSIS_HPROF = 1
        const val ANALYSIS_MEMORY_INFO = 2
        const val ANALYSIS_FD = 4
        const val ANALYSIS_THREAD = 8
        const val ANALYSIS_MAPS = 16

        private const val RESULT_FILE = "result.json"
    }

    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "FireEye-Analysis") }

    private val running = AtomicBoolean(false)

    /**
     * Starts the analysis parts in type from status's figures; false (nothing started) while
     * another analysis runs or when there is no cache dir to write to.
     */
    fun start(type: Int, status: MemoryStatus, memoryType: MemoryType? = null): Boolean {
        val root = Constants.Disk.dir("analysis")
        if (root == null) {
            MLog.e(TAG, "[start] no cache dir")
            return false
        }
        if (!running.compareAndSet(false, true)) {
            MLog.i(TAG, "[start] an analysis is running, $type refused")
            return false
        }
        val statusJson = status.toJson()
        MLog.i(TAG, "[start] type $type for $memoryType")
        executor.execute {
            val dir = File(root, "${System.currentTimeMillis()}_$type")
            var analysis: AnalysisResult? = null
            try {
                dir.mkdirs()
                analysis = analyse(type, memoryType, statusJson, dir)
                File(dir, RESULT_FILE).writeText(analysis.toJson().toString())
            } catch (t: Throwable) {
                MLog.e(TAG, "[start] analysis $type failed", t)
            } finally {
                running.set(false)
            }
            result.onResult(dir.absolutePath, analysis)
        }
        return true
    }

    /** Writes a heap dump to path on the analysis thread; callback hears whether it was made. */
    fun dump(path: String, callback: (result: Boolean) -> Unit) {
        executor.execute {
            callback(dumpHprof(File(path)))
        }
    }

    /** Writes a heap dump without the arrays' contents to path; callback hears whether it was made. */
    fun stripDump(path: String, callback: (result: Boolean) -> Unit) {
        executor.execute {
            val target = File(path)
            val raw = File("$path.raw")
            val ok = dumpHprof(raw) && HprofStripper.strip(raw, target)
            raw.delete()
            callback(ok)
        }
    }

    private fun analyse(type: Int, memoryType: MemoryType?, status: org.json.JSONObject, dir: File): AnalysisResult {
        val files = ArrayList<String>()
        var memoryStats: Map<String, String> = emptyMap()
        if (type and ANALYSIS_MEMORY_INFO != 0) {
            val info = Debug.MemoryInfo()
            Debug.getMemoryInfo(info)
            memoryStats = HashMap(info.memoryStats)
        }
        if (type and ANALYSIS_FD != 0) {
            val fdDir = File("/proc/self/fd")
            val lines = fdDir.list()?.map { name ->
                val target = try {
                    File(fdDir, name).canonicalPath
                } catch (e: Exception) {
                    "?"
                }
                "$name -> $target"
            } ?: emptyList()
            files += writeLines(File(dir, "fd.txt"), lines)
        }
        if (type and ANALYSIS_THREAD != 0) {
            val lines = ArrayList<String>()
            for ((thread, stack) in Thread.getAllStackTraces()) {
                lines += "\"${thread.name}\" id=${thread.id} state=${thread.state}"
                stack.forEach { lines += "    at $it" }
            }
            File("/proc/self/task").listFiles()?.forEach { task ->
                val name = try {
                    File(task, "comm").readText().trim()
                } catch (e: Exception) {
                    "?"
                }
                lines += "task ${task.name}: $name"
            }
            files += writeLines(File(dir, "threads.txt"), lines)
        }
        if (type and ANALYSIS_MAPS != 0) {
            val maps = File(dir, "maps.txt")
            try {
                File("/proc/self/maps").copyTo(maps, true)
                files += maps.absolutePath
            } catch (e: Exception) {
                MLog.e(TAG, "[analyse] maps", e)
            }
        }
        if (type and ANALYSIS_HPROF != 0 && MemoryManager.config.dumpSdkVersionMatch) {
            val raw = File(dir, "dump.hprof")
            val stripped = File(dir, "dump_strip.hprof")
            if (dumpHprof(raw) && HprofStripper.strip(raw, stripped)) {
                files += stripped.absolutePath
            }
            raw.delete()
        }
        return AnalysisResult(type, memoryType, status, memoryStats, files)
    }

    private fun dumpHprof(file: File): Boolean {
        return try {
            file.parentFile?.mkdirs()
            Debug.dumpHprofData(file.absolutePath)
            file.length() > 0
        } catch (t: Throwable) {
            MLog.e(TAG, "[dumpHprof] ${file.path} failed", t)
            false
        }
    }

    private fun writeLines(file: File, lines: List<String>): String {
        file.writeText(lines.joinToString("\n"))
        return file.absolutePath
    }
}
