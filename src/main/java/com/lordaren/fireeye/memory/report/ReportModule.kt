package com.lordaren.fireeye.memory.report

import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.MemoryPlugin
import com.lordaren.fireeye.memory.analysis.AnalysisResult
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay
import org.json.JSONObject
import java.io.File

/**
 * Reports what the memory tool kept on disk through the memory plugin: a finished analysis as a
 * memory leak issue with its files, and at start the analyses a killed process never reported.
 * A reported directory gets a mark so it goes once; directories older than three days are
 * deleted.
 */
class ReportModule {

    companion object {
        private const val TAG = "ReportModule"
        private const val MARK_REPORTED = ".reported"
        private const val RESULT_FILE = "result.json"
        private const val MAX_KEEP_MS = 3 * 24 * 60 * 60 * 1000L

        /**
         * Reports dir's files as one issue of type/perfName with content, unless it was reported
         * before or no memory plugin is there to report through; true when reported.
         */
        internal fun reportDir(dir: File, type: String, perfName: String, content: JSONObject): Boolean {
            val plugin = MemoryManager.memoryPlugin ?: return false
            val mark = File(dir, MARK_REPORTED)
            if (mark.exists()) {
                return false
            }
            val files = dir.listFiles()?.filter { it.isFile && it.name != MARK_REPORTED }?.map { it.absolutePath }
            plugin.reportIssue(Issue(type, perfName, content, files, MemoryEvent.attachBusinessInfo()))
            try {
                mark.createNewFile()
            } catch (e: Exception) {
                MLog.e(TAG, "[reportDir] mark ${dir.path}", e)
            }
            return true
        }

        /** Deletes root's directories last changed more than three days ago. */
        internal fun deleteOld(root: File) {
            val now = System.currentTimeMillis()
            root.listFiles()?.forEach {
                if (now - it.lastModified() > MAX_KEEP_MS) {
                    it.deleteRecursively()
                }
            }
        }
    }

    fun start(dir: String, result: AnalysisResult?) {
        MLog.i(TAG, "[start] $dir")
        val content = result?.toJson() ?: JSONObject().put("error", "analysis failed")
        postDelay({
            reportDir(File(dir), MemoryPlugin.TYPE_MEMORY_LEAK, MemoryPlugin.PERF_NAME_MEMORY_LEAK, content)
        }, 0)
    }

    /** Reports analyses left unreported by an earlier run, and deletes old ones, on the monitor thread. */
    fun checkHprofUpload() {
        postDelay({
            val root = Constants.Disk.dir("analysis") ?: return@postDelay
            deleteOld(root)
            root.listFiles()?.filter { it.isDirectory }?.forEach { dir ->
                val content = try {
                    JSONObject(File(dir, RESULT_FILE).readText())
                } catch (e: Exception) {
                    JSONObject().put("error", "analysis not finished")
                }
                if (reportDir(dir, MemoryPlugin.TYPE_MEMORY_LEAK, MemoryPlugin.PERF_NAME_MEMORY_LEAK, content)) {
                    MLog.i(TAG, "[checkHprofUpload] reported ${dir.name}")
                }
            }
        }, 0)
    }
}
