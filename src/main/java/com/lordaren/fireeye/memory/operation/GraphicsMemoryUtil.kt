/*
 * Releases memory held by the hardware renderer by calling hidden ThreadedRenderer methods through
 * reflection. On Android P and above, destroyDelay frees one view's hardware resources after 30
 * seconds. On the same versions, startLoopLimit runs a repeating UI-thread chain that trims
 * renderer memory every mLoop milliseconds until stopLoopLimit is called. Below P, destroyDelay
 * takes the immediate flushCache path and the loop calls return early. Reflective failures are
 * printed and swallowed.
 */
package com.lordaren.fireeye.memory.operation

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.Reflection
import com.lordaren.fireeye.memory.util.runOnUiThreadDelay
import java.lang.ref.WeakReference

class GraphicsMemoryUtil {

    companion object {

        private const val TAG = "GraphicsMemoryUtil"

        /**
         * Loop period in milliseconds; zero means no chain is running.
         */
        @Volatile
        private var mLoop = 0L

        /**
         * Advanced by stopLoopLimit so that ticks posted by an earlier chain do not continue.
         */
        @Volatile
        private var mLoopGeneration = 0

        private var DEBUG_CLOSE = false

        init {
            if (isUpperAndroidP()) {
                Reflection.unseal()
            }
        }

        /**
         * The weak reference lets a view that is collected within the 30 seconds be skipped.
         */
        private fun destroyDelay(viewRef: WeakReference<View>) {
            runOnUiThreadDelay({
                viewRef.get()?.let {
                    destroyHardwareResources(it)
                }
            }, 30000)
        }

        @SuppressLint("SoonBlockedPrivateApi")
        private fun destroyHardwareResources(v: View) {
            MLog.i(TAG, "destroyHardwareResources $v")
            try {
                val threadedRenderer = Class.forName("android.view.View").getMethod("getThreadedRenderer").invoke(v)
                val destroy = Class.forName("android.view.ThreadedRenderer")
                        .getDeclaredMethod("destroyHardwareResources", View::class.java)
                destroy.isAccessible = true
                destroy.invoke(threadedRenderer, v)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun flushCache() {
            trimMemory(80)
        }

        private fun isUpperAndroidP(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !DEBUG_CLOSE
        }

        private fun limitToHalf() {
            trimMemory(20)
        }

        /**
         * Each tick reads mLoop again for the next delay, so a new period from startLoopLimit
         * takes effect only after the pending tick fires.
         */
        private fun loopLimit() {
            val generation = mLoopGeneration
            runOnUiThreadDelay({
                if (mLoop > 0 && generation == mLoopGeneration) {
                    limitToHalf()
                    loopLimit()
                }
            }, mLoop)
        }

        private fun trimMemory(level: Int) {
            MLog.i(TAG, "limitToHalf")
            try {
                val trimMemory = Class.forName("android.view.ThreadedRenderer")
                        .getMethod("trimMemory", Int::class.java)
                // trimMemory is static, so it is invoked with a null receiver.
                trimMemory.invoke(null, level)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun destroyDelay(view: View) {
            MLog.i(TAG, "destroyDelay $view")
            if (isUpperAndroidP()) {
                destroyDelay(WeakReference(view))
            } else {
                flushCache()
            }
        }

        fun startLoopLimit(loop: Long) {
            if (!isUpperAndroidP()) {
                return
            }
            MLog.i(TAG, "startLoopLimit $loop")
            // If a chain is already running, only the period changes, so a second start does not
            // create a parallel chain.
            val needStart = mLoop <= 0L
            mLoop = loop
            if (needStart) {
                loopLimit()
            }
        }

        fun stopLoopLimit() {
            if (!isUpperAndroidP()) {
                return
            }
            MLog.i(TAG, "stopLoopLimit")
            // Bumping the generation makes a pending tick exit, even if startLoopLimit restarts
            // the loop before that tick fires.
            mLoopGeneration++
            mLoop = 0L
        }
    }
}
