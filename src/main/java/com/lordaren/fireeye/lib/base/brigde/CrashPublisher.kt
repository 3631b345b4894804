package com.lordaren.fireeye.lib.base.brigde

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bridge from the crash module to the other plugins (the memory plugin dumps the heap on an
 * out-of-memory crash): observers register here, the crash module publishes each crash it
 * records. Observers run on the crashing thread, one after the other; one that throws doesn't
 * keep the others from hearing of it.
 */
object CrashPublisher {
    private const val TAG = "CrashPublisher"

    private val observers = CopyOnWriteArrayList<CrashObserver>()

    @JvmStatic
    fun registerObserver(observer: CrashObserver) {
        observers.addIfAbsent(observer)
    }

    @JvmStatic
    fun publishJavaCrash(crashDesc: CrashDesc) {
        notifyAll { it.onJavaCrash(crashDesc) }
    }

    @JvmStatic
    fun publishNativeCrash(crashDesc: CrashDesc) {
        notifyAll { it.onNativeCrash(crashDesc) }
    }

    @JvmStatic
    fun publishAnr(crashDesc: CrashDesc) {
        notifyAll { it.onAnr(crashDesc) }
    }

    private inline fun notifyAll(action: (CrashObserver) -> Unit) {
        for (observer in observers) {
            try {
                action(observer)
            } catch (t: Throwable) {
                FireEyeLog.e(TAG, "observer $observer failed", t)
            }
        }
    }
}
