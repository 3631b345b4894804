package com.lordaren.fireeye.memory.common

/**
 * What a monitor's check found: normal, or dangerous (the monitor result then starts an analysis).
 */
enum class MemoryLevel {
    NORMAL,
    DANGEROUS
}
