package com.lordaren.fireeye.memory.common

/**
 * The kinds of memory a monitor watches; each kind's analysis is switched by its own flag in
 * MemoryConfig.
 */
enum class MemoryType {
    DALVIK,
    NATIVE,
    PSS,
    VIRTUAL_MEMORY,
    THREAD_COUNT,
    FD
}
