package com.lordaren.fireeye.lib.base

/**
 * Settings shared by the FireEye plugins that the common config (CommCfgPlugin) sets from the
 * server: the range, in seconds, within which a report still counts as the next day's.
 */
object CommonCfgManager {
    @Volatile
    var nextDayReportRange: Int = 5400
}
