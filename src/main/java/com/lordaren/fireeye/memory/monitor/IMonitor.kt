package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.common.MemoryType

/**
 * A memory monitor: the kind of memory it watches, and which analysis (AnalysisModule's bits)
 * to start when it finds the process in danger.
 */
interface IMonitor {
    fun type(): MemoryType

    fun analysisType(): Int
}
