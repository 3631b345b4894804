/*
 * Holds at most one pending HttpsUpgradeTask in a process-wide singleton and runs it on demand. A
 * caller registers a task with setPendingTask, may check for it with hasPendingTask, and later
 * calls runPendingTask. That call runs the task, drops the task's request reference and empties
 * the slot, so a task set once runs at most once through this path.
 */
package cn.zenrevik.mod.upgrade

import android.text.TextUtils

object UpgradeTaskScheduler {

    private var pendingTask: HttpsUpgradeTask? = null

    /**
     * 设置Https升级任务
     */
    fun setPendingTask(task: HttpsUpgradeTask?) {
        pendingTask = task
    }

    fun hasPendingTask(): Boolean {
        return pendingTask != null
    }

    /**
     * 执行已设置的任务，执行后清除
     */
    fun runPendingTask() {
        val task = pendingTask
        task?.let {
            it.run()
            it.clear()
        }
        // The slot is cleared even when no task was set, so calling this twice in a row runs
        // nothing the second time.
        pendingTask = null
    }

    /**
     * 将https地址替换为http后回调[onUpgraded]
     */
    abstract class HttpsUpgradeTask(private var request: ApkInfo?) : Runnable {

        override fun run() {
            // Does nothing when request or installUrl is null or the URL lacks the https prefix;
            // onUpgraded is called only after the rewrite.
            request?.installUrl?.let { url ->
                if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                    request?.installUrl = "http" + url.substring("https".length)
                    onUpgraded(request!!)
                }
            }
        }

        abstract fun onUpgraded(request: ApkInfo)

        fun clear() {
            request = null
        }
    }
}
