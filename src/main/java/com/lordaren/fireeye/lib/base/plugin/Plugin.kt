package com.lordaren.fireeye.lib.base.plugin

import android.app.Application
import com.lordaren.fireeye.crash.comm.upload.UploadManager
import com.lordaren.fireeye.crash.comm.utils.AsyncTaskHandler
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.report.Issue
import org.json.JSONObject

/**
 * One monitoring part of FireEye (common config, memory ...): set up once for the application,
 * switched on (enable answers the report types it turns on) and off, given the configuration the
 * server sends, and destroyed.
 */
abstract class Plugin {

    /** Set-up for the application; nothing by default. */
    open fun init(app: Application) {
    }

    abstract fun pluginName(): String

    abstract fun enable(): List<String>?

    abstract fun disable()

    abstract fun destroy()

    abstract fun updateConfig(config: JSONObject?)

    /**
     * Hands issue on to FireEye's reporting: it is logged, then sent as JSON (with this plugin's
     * name) by the upload manager on FireEye's background thread; the issue's type code is the
     * request key its upload listener hears.
     */
    open fun reportIssue(issue: Issue) {
        val json = issue.toJson().put("plugin", pluginName())
        FireEyeLog.i("Plugin", "[reportIssue] $json")
        val data = json.toString().toByteArray(Charsets.UTF_8)
        AsyncTaskHandler.getInstance().postANomalTask {
            UploadManager.getInstance().upload(issue.type.toIntOrNull() ?: 0, data)
        }
    }
}
