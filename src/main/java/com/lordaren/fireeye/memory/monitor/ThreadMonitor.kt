/*
 * Reads the process thread count from the pid status through MemoryUtil and stores it in the
 * shared MemoryStatus. It reports DANGEROUS when the count passes threadThreshold or grew too fast
 * since the previous check, and NORMAL otherwise.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MemoryUtil

class ThreadMonitor(private val data: MemoryStatus) : AbstractTimerMonitor() {

    companion object {

        fun analysisType(): Int {
            return 8
        }

    }

    override fun type(): MemoryType {
        return MemoryType.THREAD_COUNT
    }

    override fun analysisType(): Int {
        return Companion.analysisType()
    }

    override fun interval(): Long {
        return MemoryManager.config.threadInterval
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val last = data.threadCount
        data.threadCount = MemoryUtil.getPidStatus("Threads")
        val level = if (isDangerous(last, data.threadCount)) {
            MemoryLevel.DANGEROUS
        } else {
            MemoryLevel.NORMAL
        }
        cb(level)
    }

    /**
     * With a threshold of 400, an increment of 50, last 300 and now 360, the result is DANGEROUS
     * because 60 > 50. An increment of zero or less disables the growth test.
     */
    private fun isDangerous(last: Int, now: Int): Boolean {
        return now > MemoryManager.config.threadThreshold ||
                (MemoryManager.config.threadIncrement > 0 && now - last > MemoryManager.config.threadIncrement)
    }
}
