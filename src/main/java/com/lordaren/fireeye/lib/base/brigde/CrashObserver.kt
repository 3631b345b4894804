package com.lordaren.fireeye.lib.base.brigde

/**
 * Told by CrashPublisher of each crash the crash module records, by kind.
 */
interface CrashObserver {
    fun onJavaCrash(crashDesc: CrashDesc)

    fun onNativeCrash(crashDesc: CrashDesc)

    fun onAnr(crashDesc: CrashDesc)
}
