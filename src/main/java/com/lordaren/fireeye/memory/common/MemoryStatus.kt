package com.lordaren.fireeye.memory.common

import org.json.JSONObject

/**
 * The process's memory figures as last sampled: PSS and VmSize in kB, Java heap and native heap
 * in bytes, thread and open file counts.
 */
class MemoryStatus {
    /** Debug.getPss(), kB. */
    var totalPss: Long = 0

    /** Runtime.totalMemory(), bytes. */
    var dalvikSize: Long = 0

    /** Runtime.freeMemory(), bytes. */
    var dalvikFree: Long = 0

    /** Entries of /proc/self/fd. */
    var fdSize: Int = 0

    var nativeSize: Long = 0
    var nativeAlloc: Long = 0
    var nativeFree: Long = 0

    /** "Threads" of /proc/self/status. */
    var threadCount: Int = 0

    /** "VmSize" of /proc/self/status, kB. */
    var vmSize: Int = 0

    fun toJson(): JSONObject {
        return JSONObject()
            .put("totalPss", totalPss)
            .put("dalvikSize", dalvikSize)
            .put("dalvikFree", dalvikFree)
            .put("fdSize", fdSize)
            .put("nativeSize", nativeSize)
            .put("nativeAlloc", nativeAlloc)
            .put("nativeFree", nativeFree)
            .put("threadCount", threadCount)
            .put("vmSize", vmSize)
    }
}
