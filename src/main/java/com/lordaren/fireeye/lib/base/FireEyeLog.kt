/*
 * Sends each leveled log call through a replaceable IFireEyeLog delegate and adds "FireEyeLog#" to
 * the front of every tag. The delegate starts as DefaultFireEyeLog, and setFireEyeLog replaces it
 * for all later calls. printErrStackTrace skips the delegate and writes straight to
 * android.util.Log.
 */
package com.lordaren.fireeye.lib.base

import android.util.Log
import com.lordaren.fireeye.lib.base.api.IFireEyeLog
import com.lordaren.fireeye.lib.base.impl.DefaultFireEyeLog

class FireEyeLog {

    companion object {

        private const val PREFIX = "FireEyeLog#"

        /**
         * Kept in the companion, so one delegate serves the whole process until setFireEyeLog
         * replaces it.
         */
        private var fireEyeLogImpl: IFireEyeLog = DefaultFireEyeLog()

        @JvmStatic
        fun setFireEyeLog(delegate: IFireEyeLog) {
            fireEyeLogImpl = delegate
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            // For example, tag "Net" reaches the delegate as "FireEyeLog#Net".
            fireEyeLogImpl.d(PREFIX + tag, msg)
        }

        @JvmStatic
        fun d(tag: String, msg: String, tr: Throwable) {
            fireEyeLogImpl.d(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            fireEyeLogImpl.e(PREFIX + tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String, tr: Throwable) {
            fireEyeLogImpl.e(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun i(tag: String, msg: String) {
            fireEyeLogImpl.i(PREFIX + tag, msg)
        }

        @JvmStatic
        fun i(tag: String, msg: String, tr: Throwable) {
            fireEyeLogImpl.i(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun v(tag: String, msg: String) {
            fireEyeLogImpl.v(PREFIX + tag, msg)
        }

        @JvmStatic
        fun v(tag: String, msg: String, tr: Throwable) {
            fireEyeLogImpl.v(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun w(tag: String, msg: String) {
            fireEyeLogImpl.w(PREFIX + tag, msg)
        }

        @JvmStatic
        fun w(tag: String, msg: String, tr: Throwable) {
            fireEyeLogImpl.w(PREFIX + tag, msg, tr)
        }

        fun printErrStackTrace(tag: String?, throwable: Throwable?, format: String?, vararg args: Any) {
            var log = format
            // Formatting runs only when args are given, so with no args a format containing % is
            // logged unchanged.
            if (args.isNotEmpty()) {
                log = String.format(format!!, *args)
            }
            // A null message becomes an empty string, and the stack trace follows after two
            // spaces.
            Log.e(tag, (log ?: "") + "  " + Log.getStackTraceString(throwable))
        }
    }

}
