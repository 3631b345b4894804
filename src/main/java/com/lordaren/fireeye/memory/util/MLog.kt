package com.lordaren.fireeye.memory.util

import android.util.Log

/**
 * The memory tool's log: written to android.util.Log until a proxy is set (the memory plugin
 * sets one that writes through FireEyeLog).
 */
object MLog {

    /** Where MLog writes once set. */
    interface Proxy {
        fun i(tag: String, msg: String)

        fun e(tag: String, msg: String, tr: Throwable?)
    }

    @Volatile
    private var proxy: Proxy? = null

    fun setProxy(proxy: Proxy?) {
        this.proxy = proxy
    }

    fun i(tag: String, msg: String) {
        val p = proxy
        if (p != null) {
            p.i(tag, msg)
        } else {
            Log.i(tag, msg)
        }
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        val p = proxy
        if (p != null) {
            p.e(tag, msg, tr)
        } else {
            Log.e(tag, msg, tr)
        }
    }
}
