package com.lordaren.fireeye.memory

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.memory.util.MLog

/**
 * Sends the memory tool's log (MLog) to FireEyeLog, where the app's own log may take it.
 */
internal class MLogProxy : MLog.Proxy {
    override fun i(tag: String, msg: String) {
        FireEyeLog.i(tag, msg)
    }

    override fun e(tag: String, msg: String, tr: Throwable?) {
        if (tr != null) {
            FireEyeLog.e(tag, msg, tr)
        } else {
            FireEyeLog.e(tag, msg)
        }
    }
}
