package com.lordaren.fireeye.lib.base.report

import org.json.JSONArray
import org.json.JSONObject

/**
 * One report a plugin hands on (Plugin.reportIssue): its type code ("01" memory level, "03"
 * memory top ...), the name of the figure it is about, its content, the paths of files kept for
 * it (a heap dump, an analysis's output) and the app's business info at the time.
 */
class Issue(
    val type: String,
    val perfName: String,
    val content: JSONObject,
    val files: List<String>?,
    val customInfo: Map<String, String>? = null
) {
    val timestamp: Long = System.currentTimeMillis()

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", type)
        json.put("perfName", perfName)
        json.put("timestamp", timestamp)
        json.put("content", content)
        files?.let { json.put("files", JSONArray(it)) }
        customInfo?.let { json.put("customInfo", JSONObject(it)) }
        return json
    }
}
