/*
 * Runs a suspend action on a scope shared by every instance and reports the outcome through
 * callbacks the caller attaches after doAction returns. job holds the latest launch so that cancel
 * and isActive can reach it.
 */
package cn.zenrevik.base.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CancellableAction<T> {

    companion object {
        /**
         * SupervisorJob keeps one failed launch from cancelling the others that share the scope.
         */
        val scope: CoroutineScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main.immediate))
    }

    private var job: Job? = null
    private var result: Any? = null

    class Callbacks<T> {
        var onResult: ((T, Any) -> Unit)? = null
        var onSuccess: ((T) -> Unit)? = null
        var onComplete: ((T, Boolean) -> Unit)? = null
    }

    fun doAction(action: suspend () -> T): Callbacks<T> {
        val callbacks = Callbacks<T>()
        job = scope.launch {
            var ret: T? = null
            try {
                ret = action()
                callbacks.onSuccess?.invoke(ret)
                result?.let { callbacks.onResult?.invoke(ret, it) }
                callbacks.onComplete?.invoke(ret, false)
            } catch (e: CancellationException) {
                // on cancellation the completion callback is cleared and called once, flagged as cancelled
                val complete = callbacks.onComplete
                callbacks.onComplete = null
                @Suppress("UNCHECKED_CAST")
                complete?.invoke(ret as T, true)
            } catch (e: Exception) {
                // other exceptions skip every callback
            } finally {
                // Clears job only when it still points at this coroutine, so an older run that
                // finishes late does not erase a newer one started by a later doAction.
                if (job === coroutineContext[Job]) job = null
            }
        }
        return callbacks
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun isActive(): Boolean = job?.isActive == true
}
