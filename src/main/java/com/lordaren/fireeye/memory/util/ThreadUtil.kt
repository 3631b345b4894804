package com.lordaren.fireeye.memory.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/*
 * The memory tool's threads: its own monitor thread, where sampling, checks and reports run, and
 * the UI thread for work on views. A task that throws is logged; the thread goes on.
 */

private const val TAG = "ThreadUtil"

/** The monitor thread, started on first use. */
@get:JvmName("monitorThread")
val monitorThread: HandlerThread by lazy {
    HandlerThread("FireEye-Memory").apply { start() }
}

/** The same thread as monitorThread. */
fun getMonitorThread(): HandlerThread = monitorThread

private val monitorHandler: Handler by lazy { Handler(monitorThread.looper) }

private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/** Runs task on the monitor thread after delay ms. */
fun postDelay(task: () -> Unit, delay: Long) {
    monitorHandler.postDelayed(MonitorTaskRunnable(task), delay)
}

/** Runs task on the UI thread after delay ms. */
fun runOnUiThreadDelay(task: () -> Unit, delay: Long) {
    uiHandler.postDelayed(UiTaskRunnable(task), delay)
}

/** Body of MonitorTaskRunnable: a task posted to the monitor thread. */
@JvmName("runMonitorTask")
internal fun runMonitorTask(task: () -> Unit) {
    runGuarded("monitor", task)
}

/** Body of UiTaskRunnable: a task posted to the UI thread. */
@JvmName("runUiTask")
internal fun runUiTask(task: () -> Unit) {
    runGuarded("ui", task)
}

/** Body of TaskRunnable: a task run on whatever thread it was handed to. */
@JvmName("runTask")
internal fun runTask(task: () -> Unit) {
    runGuarded(Thread.currentThread().name, task)
}

private fun runGuarded(where: String, task: () -> Unit) {
    try {
        task()
    } catch (t: Throwable) {
        MLog.e(TAG, "task on $where thread failed", t)
    }
}
