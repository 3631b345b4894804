/*
 * Adapts CancellableAction for callers that pass a Callable and a result callback instead of a
 * suspend lambda. doAction only builds the handle, and nothing runs until setOpt is called. setOpt
 * stores the callback and launches the Callable on the IO dispatcher through the shared
 * main-thread scope. cancel stops the running job, and the stored callback then gets the cancelled
 * flag.
 */
package cn.zenrevik.base.util

import cn.zenrevik.base.log.KwLogger
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CancelableActionJavaHelper<T> {
    abstract class ResultAction<T> {
        abstract fun cancel()
        abstract fun setOpt(opt: (T, Boolean) -> Boolean)
    }

    fun doAction(callable: Callable<T>): ResultAction<T> = object : ResultAction<T>() {
        private val action: CancellableAction<T> = CancellableAction<T>()
        // This is read when the action completes rather than captured at launch, so a setOpt call
        // made during a run replaces the callback that receives its result.
        private var currentOpt: ((T, Boolean) -> Boolean)? = null
        override fun cancel() {
            KwLogger.debug("CancelableActionJavaHelper", "doAction->cancel")
            action.cancel()
        }

        override fun setOpt(opt: (T, Boolean) -> Boolean) {
            KwLogger.debug("CancelableActionJavaHelper", "doAction->setOpt")
            this.currentOpt = opt
            CancellableAction.scope.launch {
                if (action.isActive()) {
                    KwLogger.debug("CancelableActionJavaHelper", "doAction->setOpt->isDoing-return")
                    return@launch
                }
                KwLogger.debug("CancelableActionJavaHelper", "doAction->setOpt->do")
                action.doAction {
                    // the callable runs off the main dispatcher
                    withContext(Dispatchers.IO) {
                        callable.call()
                    }
                }.onComplete = { result: T, cancelled: Boolean ->
                    // reads the callback that is set when the action completes
                    currentOpt?.invoke(result, cancelled)
                }
            }
        }

    }
}
