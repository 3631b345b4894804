package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus

/**
 * Told by MonitorModule when a monitor's check found the process in danger, with the figures
 * sampled so far.
 */
interface IMonitorResult {
    fun onDangerous(monitor: IMonitor, level: MemoryLevel, status: MemoryStatus)
}
