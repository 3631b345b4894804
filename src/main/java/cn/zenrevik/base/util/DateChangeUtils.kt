/*
 * Notifies callers on the main thread when the system clock is set. Callbacks are added on the
 * main thread and kept in one list. The first addition registers a single receiver for
 * ACTION_TIME_CHANGED on the application context, and that receiver calls each stored callback in
 * insertion order. Nothing in this object removes callbacks or unregisters the receiver.
 */
package cn.zenrevik.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLogger

object DateChangeUtils {

    private val callbacks = ArrayList<Callback>()
    private var dateReceiver: BroadcastReceiver? = null
    private fun registerReceiverIfNeeded() {
        MainThreadUtil.logLazy { "DateChangeUtils#registerReceiverIfNeeded must call in mainThread" }
        // The null check means registration happens once, however many callbacks are added.
        if (callbacks.size > 0 && dateReceiver == null) {
            val dateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if ((context == null) || (intent == null)) {
                        return
                    }
                    when (intent.action) {
                        Intent.ACTION_TIME_CHANGED -> {
                            KwLogger.debug("DateChangeUtils", "ACTION_TIME_CHANGED")
                            for (callback in callbacks) {
                                callback.onTimeChanged()
                            }
                        }
                        else -> {}
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_TIME_CHANGED)
            }
            App.getRealApplication().registerReceiver(dateReceiver, filter)
            this.dateReceiver = dateReceiver
        }
    }

    interface Callback {
        fun onTimeChanged()
    }

    fun addCallback(callback: Callback) {
        MainThreadUtil.runOnMainThread {
            // Duplicates are detected with equals, so adding the same callback twice still gives
            // one notification per clock change.
            if (callbacks.contains(callback)) {
                return@runOnMainThread
            }
            callbacks.add(callback)
            registerReceiverIfNeeded()
        }
    }

}
