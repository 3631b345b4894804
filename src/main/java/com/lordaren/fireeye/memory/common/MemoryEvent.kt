package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.collect.MemoryTouchTopType
import com.lordaren.fireeye.memory.util.MLog

/**
 * Hands the memory tool's events to the app's IMemoryEvent (set by MemoryManager.initEnvironment).
 * Without one, nothing happens; an app hook that throws is logged and ignored.
 */
object MemoryEvent {
    private const val TAG = "MemoryEvent"

    @Volatile
    var handler: IMemoryEvent? = null

    fun attachBusinessInfo(): Map<String, String>? {
        return try {
            handler?.attachBusinessInfo()
        } catch (t: Throwable) {
            MLog.e(TAG, "[attachBusinessInfo] error", t)
            null
        }
    }

    fun onMemoryTouchTop(type: MemoryTouchTopType) {
        try {
            handler?.onMemoryTouchTop(type)
        } catch (t: Throwable) {
            MLog.e(TAG, "[onMemoryTouchTop] error", t)
        }
    }

    fun techReport(id: Int, type: Int, value: Long) {
        try {
            handler?.techReport(id, type, value)
        } catch (t: Throwable) {
            MLog.e(TAG, "[techReport] error", t)
        }
    }
}
