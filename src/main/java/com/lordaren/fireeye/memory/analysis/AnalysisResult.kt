package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.common.MemoryType
import org.json.JSONArray
import org.json.JSONObject

/**
 * What one analysis found: which parts ran (AnalysisModule's bits), the kind of memory that set
 * it off (null when started by hand), the figures it started from, the Debug.MemoryInfo
 * breakdown, and the files it wrote.
 */
class AnalysisResult(
    val type: Int,
    val memoryType: MemoryType?,
    val status: JSONObject,
    val memoryStats: Map<String, String>,
    val files: List<String>
) {
    val time: Long = System.currentTimeMillis()

    fun toJson(): JSONObject {
        return JSONObject()
            .put("analysisType", type)
            .put("memoryType", memoryType?.name ?: "")
            .put("time", time)
            .put("status", status)
            .put("memoryStats", JSONObject(memoryStats))
            .put("files", JSONArray(files))
    }
}
