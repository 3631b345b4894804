/*
 * Runs a callback at once when the caller is on the main Looper's thread, and otherwise wraps it
 * in a MessageManager subscriber whose call runs it.
 */
package cn.zenrevik.base.util

import android.os.Looper
import cn.zenrevik.core.messagemgr.MessageManager

object MainThreadUtil {

    // Debug hook for lazily built messages; currently does nothing.
    @JvmStatic
    fun logLazy(lazyMsg: () -> Any) {
    }

    /**
     * Compares the current thread with the main Looper's thread, which decides whether
     * runOnMainThread runs inline.
     */
    val isMainThread: Boolean
        get() = Thread.currentThread() == Looper.getMainLooper().thread

    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        if (isMainThread) {
            task.invoke()
        } else {
            MessageManager.getInstance().addSubscriber(object : MessageManager.MessageSubscriber() {
                override fun call() {
                    task.invoke()
                }

            })
        }
    }

}
