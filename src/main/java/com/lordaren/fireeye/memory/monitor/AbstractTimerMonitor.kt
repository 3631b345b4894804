package com.lordaren.fireeye.memory.monitor

import android.os.Handler
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.util.getMonitorThread

/**
 * A monitor that checks on the monitor thread every interval() ms while started, and hands each
 * level found to the callback given to start. An interval of 0 or less leaves it off.
 */
abstract class AbstractTimerMonitor : ITimerMonitor {

    @Volatile
    private var callback: ((IMonitor, MemoryLevel) -> Unit)? = null

    private val handler: Handler by lazy { Handler(getMonitorThread().looper) }

    private val checkTask = Runnable {
        val cb = callback ?: return@Runnable
        check { level -> cb(this, level) }
        scheduleNext()
    }

    fun start(callback: (IMonitor, MemoryLevel) -> Unit) {
        this.callback = callback
        scheduleNext()
    }

    fun stop() {
        callback = null
        handler.removeCallbacks(checkTask)
    }

    private fun scheduleNext() {
        handler.removeCallbacks(checkTask)
        val interval = interval()
        if (callback != null && interval > 0) {
            handler.postDelayed(checkTask, interval)
        }
    }
}
