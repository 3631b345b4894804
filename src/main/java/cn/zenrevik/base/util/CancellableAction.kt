package cn.zenrevik.base.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.c2_2
import kotlinx.coroutines.g_2
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.i0_2
import kotlinx.coroutines.k1_2
import kotlinx.coroutines.s0_2

class CancellableAction<T> {

    companion object {
        val scope: h0_2 = i0_2.a(c2_2.b().plus(s0_2.c().b()))
    }

    private var job: k1_2? = null
    private var result: Any? = null

    class Callbacks<T> {
        var onResult: ((T, Any) -> Unit)? = null
        var onSuccess: ((T) -> Unit)? = null
        var onComplete: ((T, Boolean) -> Unit)? = null
    }

    /**
     * The caller fills the returned Callbacks after this returns, and the block reads them only
     * when it reaches each invoke.
     */
    fun doAction(action: suspend () -> T): Callbacks<T> {
        val callbacks = Callbacks<T>()
        job = g_2.b(scope) {
            var ret: T? = null
            try {
                ret = action()
                callbacks.onSuccess?.invoke(ret)
                result?.let { callbacks.onResult?.invoke(ret, it) }
                // On normal completion onComplete gets false. Other exceptions skip every
                // callback.
                callbacks.onComplete?.invoke(ret, false)
            } catch (e: CancellationException) {
                // on cancellation the completion callback is cleared and called once, flagged as cancelled
                val complete = callbacks.onComplete
                callbacks.onComplete = null
                @Suppress("UNCHECKED_CAST")
                complete?.invoke(ret as T, true)
            } finally {
                job = null
            }
        }
        return callbacks
    }

    fun cancel() {
        // With no job this does nothing.
        job?.cancel()
        job = null
    }

    fun isActive(): Boolean = job?.isActive == true
}
