package com.lordaren.fireeye.memory.util

import java.io.File

/**
 * Figures of this process read from /proc/self.
 */
object MemoryUtil {
    private const val TAG = "MemoryUtil"

    /**
     * The number a line of /proc/self/status gives for key ("VmSize" in kB, "Threads" ...); 0 when
     * the key is missing or the file can't be read.
     */
    fun getPidStatus(key: String): Int {
        try {
            val line = File("/proc/self/status").useLines { lines ->
                lines.firstOrNull { it.startsWith("$key:") }
            } ?: return 0
            val value = line.substring(key.length + 1).trim().split(Regex("\\s+")).firstOrNull()
            return value?.toIntOrNull() ?: 0
        } catch (t: Throwable) {
            MLog.e(TAG, "[getPidStatus] $key", t)
        }
        return 0
    }

    /** How many files this process has open: the entries of /proc/self/fd. */
    fun getFileSize(): Int {
        return File("/proc/self/fd").list()?.size ?: 0
    }
}
