/*
 * Periodically samples PSS, Java heap, native heap, file descriptor, thread count and virtual size
 * figures into one reused MemoryStatus. It hands that status and the sampling time in milliseconds
 * to a callback. start installs the callback and queues a delayed message on a Handler bound to
 * the monitor thread's looper, and each message queues the next one before sampling. stop only
 * clears the callback, so the chain ends at the next tick without reporting.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Debug
import android.os.Handler
import android.os.Message
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.getMonitorThread
import com.lordaren.fireeye.memory.util.postDelay

class StatusMonitor {

    companion object {

        private const val TAG = "StatusMonitor"
        private const val MSG_DETECT = 126
    }

    private var mCallback: ((MemoryStatus, Long) -> Unit)? = null
    private var mInterval: Long = 60000

    private val mStatus: MemoryStatus by lazy {
        MemoryStatus()
    }

    private val mHandler by lazy {
        object : Handler(getMonitorThread().looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_DETECT) {
                    // Queuing the next tick before sampling keeps ticks spaced by mInterval,
                    // however long detect takes.
                    detectDelay()
                    detect()
                }
            }
        }
    }

    private fun detect() {
        val st = System.currentTimeMillis()

        mStatus.totalPss = Debug.getPss()

        // Readings of zero or less are skipped, so the field keeps its previous value.
        Runtime.getRuntime().totalMemory().takeIf { it > 0 }?.let {
            mStatus.dalvikSize = it
        }

        Runtime.getRuntime().freeMemory().takeIf { it > 0 }?.let {
            mStatus.dalvikFree = it
        }

        if (MemoryManager.config.enableFdAnalysis) {
            mStatus.fdSize = MemoryUtil.getFileSize()
        }

        mStatus.nativeSize = Debug.getNativeHeapSize()
        mStatus.nativeAlloc = Debug.getNativeHeapAllocatedSize()
        mStatus.nativeFree = Debug.getNativeHeapFreeSize()

        mStatus.threadCount = MemoryUtil.getPidStatus("Threads")
        mStatus.vmSize = MemoryUtil.getPidStatus("VmSize")

        val cost = System.currentTimeMillis() - st
        mCallback?.invoke(mStatus, cost)
    }

    private fun detectDelay() {
        // removeMessages keeps at most one pending tick, so repeated start or onKeyPoint calls do
        // not stack chains.
        mCallback ?: return
        mHandler.removeMessages(MSG_DETECT)
        mHandler.sendEmptyMessageDelayed(MSG_DETECT, mInterval)
    }

    fun onKeyPoint() {
        if (mCallback != null) {
            postDelay({
                detectDelay()
                detect()
            }, 1000)
        }
    }

    fun start(interval: Long, callback: (MemoryStatus, Long) -> Unit) {
        MLog.i(TAG, "start $interval")
        // Intervals of 1000 ms or less are ignored; start(500) keeps the current value, which is
        // 60000 by default.
        if (interval > 1000) {
            mInterval = interval
        }
        this.mCallback = callback
        detectDelay()
    }

    fun stop() {
        MLog.i(TAG, "stop")
        this.mCallback = null
    }
}
