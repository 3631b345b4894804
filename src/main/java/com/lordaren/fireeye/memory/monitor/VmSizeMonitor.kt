/*
 * Tracks the VmSize value from the pid status through MemoryUtil and keeps the latest reading in
 * the shared MemoryStatus. It flags DANGEROUS when the value crosses vmThreshold or grows by more
 * than vmIncrement between checks.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MemoryUtil

class VmSizeMonitor(private val data: MemoryStatus) : AbstractTimerMonitor() {

    companion object {

        fun analysisType(): Int {
            return 19
        }

    }

    override fun type(): MemoryType {
        return MemoryType.VIRTUAL_MEMORY
    }

    override fun analysisType(): Int {
        return Companion.analysisType()
    }

    override fun interval(): Long {
        return MemoryManager.config.vmInterval
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val last = data.vmSize
        data.vmSize = MemoryUtil.getPidStatus("VmSize")

        val level = if (isDangerous(last, data.vmSize)) {
            MemoryLevel.DANGEROUS
        } else {
            MemoryLevel.NORMAL
        }
        cb(level)
    }

    private fun isDangerous(last: Int, now: Int): Boolean {

        // The absolute limit applies only when is64Bit returns false, and it is divided by 1024
        // while vmIncrement is compared unscaled. A vmThreshold of 4194304 gives a limit of 4096.
        return (Global.comInfo.is64Bit() == false && now > (MemoryManager.config.vmThreshold / 1024))
                || (MemoryManager.config.vmIncrement > 0 && now - last > MemoryManager.config.vmIncrement)
    }
}
