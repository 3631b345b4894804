package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.util.MLog

/**
 * The memory tool's monitors: the status monitor samples every figure now and then (what an
 * analysis starts from), and the PSS, thread and virtual memory monitors each check their figure
 * on their own interval; a dangerous level goes to result.
 */
class MonitorModule(private val result: IMonitorResult) {

    companion object {
        private const val TAG = "MonitorModule"
    }

    /** Shared by the timer monitors, which update their own figures in it. */
    private val checkedStatus = MemoryStatus()

    /** The status monitor's latest full sample. */
    @Volatile
    private var sampledStatus: MemoryStatus? = null

    private val statusMonitor = StatusMonitor()

    private val timerMonitors: List<AbstractTimerMonitor> = listOf(
        PssMonitor(checkedStatus),
        ThreadMonitor(checkedStatus),
        VmSizeMonitor(checkedStatus)
    )

    /** The latest figures: the status monitor's sample, else what the checks read. */
    val status: MemoryStatus
        @JvmName("currentStatus")
        get() = sampledStatus ?: checkedStatus

    fun getStatus(): MemoryStatus = status

    fun start() {
        MLog.i(TAG, "start")
        statusMonitor.start(MemoryManager.config.statusInterval) { status, cost ->
            sampledStatus = status
            MLog.i(TAG, "status sampled in $cost ms: ${status.toJson()}")
        }
        for (monitor in timerMonitors) {
            monitor.start { m, level ->
                if (level == MemoryLevel.DANGEROUS) {
                    MLog.i(TAG, "${m.type()} dangerous")
                    result.onDangerous(m, level, status)
                }
            }
        }
    }

    fun stop() {
        MLog.i(TAG, "stop")
        statusMonitor.stop()
        for (monitor in timerMonitors) {
            monitor.stop()
        }
    }
}
