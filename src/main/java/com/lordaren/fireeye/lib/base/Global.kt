package com.lordaren.fireeye.lib.base

import android.os.Build
import android.os.Process

/**
 * Process-wide facts that FireEye's plugins read: the device's CPU type, whether this process
 * runs 64-bit code, and the app's version as FireEye.setAppVersion set it.
 */
object Global {

    @JvmField
    val comInfo = ComInfo()

    class ComInfo internal constructor() {

        /** The device's preferred ABI (Build.SUPPORTED_ABIS[0], e.g. "arm64-v8a"); "" if none. */
        val cpuType: String
            get() = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

        /** Whether this process is a 64-bit one (its virtual address space is then not a limit). */
        fun is64Bit(): Boolean = Process.is64Bit()

        fun getAppVersion(): String = FireEye.getAppVersion() ?: ""
    }
}
