/*
 * Wraps an activity's touch dispatch: the caller passes its normal dispatch as superAction, and
 * unless a Sword patch claims the event and returns its own Boolean, the event goes straight to
 * superAction and that result is returned. DEFAULT checks its own bit first, then the interface
 * check runs.
 */
package app.hooks2

import android.app.Activity
import android.view.MotionEvent
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

// Each method first lets a Sword hot patch take over when its switch bit is set.
interface TouchInterceptor {
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent, superAction: (MotionEvent) -> Boolean): Boolean {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[990].toInt() shr 5 and 1) > 0) {
            val result = SwordProxy.proxyMoreArgs(arrayOf(this, activity, ev, superAction), null, 0x1EF6)
            // A claimed event must yield a Boolean result, otherwise the cast throws during
            // dispatch.
            if (result.isSupported) return result.result as Boolean
        }
        return superAction(ev)
    }

    companion object {
        val DEFAULT: TouchInterceptor = object : TouchInterceptor {
            override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent, superAction: (MotionEvent) -> Boolean): Boolean {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[990].toInt() shr 6 and 1) > 0) {
                    val result = SwordProxy.proxyMoreArgs(arrayOf(activity, ev, superAction), this, 0x1EF7)
                    if (result.isSupported) return result.result as Boolean
                }
                return super.dispatchTouchEvent(activity, ev, superAction)
            }
        }
    }
}
