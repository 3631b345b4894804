/*
 * Copies next_day_report_range from a delivered JSON config into CommonCfgManager. If the key is
 * missing or not an integer, it uses 5400 instead.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

/**
 * @summary  上报日期判断范围因子下发，默认5400
 */
class CommCfgPlugin : Plugin() {

    companion object {
        private const val TAG = "CommCfgPlugin"
    }

    override fun pluginName(): String = "CommCfgPlugin"

    override fun enable(): MutableList<String>? = null

    override fun disable() {
    }

    override fun destroy() {
    }

    override fun updateConfig(config: JSONObject?) {
        FireEyeLog.i(TAG, "[updateConfig] config=$config")
        // A null config leaves the current range unchanged instead of resetting it to 5400.
        config?.let {
            CommonCfgManager.nextDayReportRange = it.optInt("next_day_report_range", 5400)
        }
    }
}
