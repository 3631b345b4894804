package com.lordaren.fireeye.memory.collect

/**
 * Which top MemoryInfoCollect saw reached: the Java heap's (near its maximum) or the virtual
 * address space's (a 32-bit process near its limit).
 */
enum class MemoryTouchTopType {
    DALVIK,
    VSS
}
