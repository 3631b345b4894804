/*
 * Samples the process's total PSS through Debug.getPss and stores it in the shared MemoryStatus.
 * It reports DANGEROUS or NORMAL through the callback passed to check, and the timer base class
 * calls check at the configured pssInterval.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Debug
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType

class PssMonitor(private val data: MemoryStatus) : AbstractTimerMonitor() {

    companion object {

        fun analysisType(): Int {
            return 3
        }

    }

    override fun type(): MemoryType {
        return MemoryType.PSS
    }

    override fun analysisType(): Int {
        return Companion.analysisType()
    }

    override fun interval(): Long {
        return MemoryManager.config.pssInterval
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val last = data.totalPss
        data.totalPss = Debug.getPss()
        val level = if (isDangerous(last, data.totalPss)) {
            MemoryLevel.DANGEROUS
        } else {
            MemoryLevel.NORMAL
        }
        cb(level)
    }

    /**
     * getPss reports kilobytes, so the configured values are divided by 1024 before comparing; a
     * pssThreshold of 524288000 gives a limit of 512000. A zero or negative pssIncrement turns off
     * the check on growth between two samples.
     */
    private fun isDangerous(last: Long, now: Long): Boolean {
        val pssThreshold = MemoryManager.config.pssThreshold / 1024
        return now > pssThreshold ||
                (MemoryManager.config.pssIncrement > 0 && now - last > MemoryManager.config.pssIncrement / 1024)
    }
}
