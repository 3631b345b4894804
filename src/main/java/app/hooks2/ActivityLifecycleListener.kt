/*
 * Declares activity lifecycle hooks whose interface bodies test one bit of a byte in
 * SwordSwitches.switches1 and call SwordProxy only when the array exists and the bit is set; an
 * isSupported result ends the call, and otherwise the body simply finishes. DEFAULT overrides the
 * eleven guarded callbacks with its own bit and proxy id, then delegates to the interface body, so
 * an unclaimed call runs two checks. onActivityCreated and onActivityDestroyed carry no check at
 * all.
 */
package app.hooks2

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

// Each method first lets a Sword hot patch take over when its switch bit is set; the defaults do nothing else.
interface ActivityLifecycleListener {
    fun onActivityStart(activity: Activity) {
        // Reading the static array into a local once keeps the null check and the index on the
        // same reference.
        val switches1 = SwordSwitches.switches1
        // The test shifts the sign-extended byte right by the bit number and masks with 1; for
        // byte 996 holding 0x10, 16 shr 4 is 1, so the proxy is consulted, and because &&
        // short-circuits the proxy is never called when the array is null or the bit is clear.
        if (switches1 != null && (switches1[996].toInt() shr 4 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity), null, 0x1F25).isSupported) return
    }

    fun onActivityCreate(activity: Activity, savedInstanceState: Bundle?) {
        val switches1 = SwordSwitches.switches1
        // savedInstanceState may be null and goes in as a null array element; the proxy receives
        // this first, then the arguments in declaration order.
        if (switches1 != null && (switches1[995].toInt() shr 5 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, savedInstanceState), null, 0x1F1E).isSupported) return
    }

    fun onActivityStop(activity: Activity) {
        val switches1 = SwordSwitches.switches1
        // Shifting by 0 leaves just the lowest bit, so any odd value in byte 998 enables this
        // hook.
        if (switches1 != null && (switches1[998].toInt() shr 0 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity), null, 0x1F31).isSupported) return
    }

    fun onActivityPostCreate(activity: Activity, savedInstanceState: Bundle?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[994].toInt() shr 0 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, savedInstanceState), null, 0x1F11).isSupported) return
    }

    fun onActivityWindowAttributesChanged(activity: Activity, params: WindowManager.LayoutParams) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[997].toInt() shr 5 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, params), null, 0x1F2E).isSupported) return
    }

    fun onActivityPause(activity: Activity) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[995].toInt() shr 7 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity), null, 0x1F20).isSupported) return
    }

    fun onActivityMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[997].toInt() shr 2 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, isInMultiWindowMode, newConfig), null, 0x1F2B).isSupported) return
    }

    fun onActivityConfigurationChanged(activity: Activity, newConfig: Configuration) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[997].toInt() shr 0 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, newConfig), null, 0x1F29).isSupported) return
    }

    fun onActivityRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[995].toInt() shr 2 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, savedInstanceState), null, 0x1F1B).isSupported) return
    }

    fun onActivityResume(activity: Activity) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[996].toInt() shr 3 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity), null, 0x1F24).isSupported) return
    }

    fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[996].toInt() shr 2 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, activity, intent), null, 0x1F23).isSupported) return
    }

    /** The activity has finished its own setup in onCreate (after onActivityCreate and the layout). */
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Like onActivityCreated, it has no switch check and DEFAULT does not override it, so an
     * implementation that leaves it alone gets an empty call.
     */
    fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * No byte-and-bit pair used by an override matches one used by any interface body in this
         * file, so the two layers switch independently.
         */
        val DEFAULT: ActivityLifecycleListener = object : ActivityLifecycleListener {
            override fun onActivityStart(activity: Activity) {
                val switches1 = SwordSwitches.switches1
                // Single-argument overrides use proxyOneArg with the activity as the argument and
                // this in the second parameter, whereas the interface body packs this into the
                // array and passes null there.
                if (switches1 != null && (switches1[993].toInt() shr 3 and 1) > 0 && SwordProxy.proxyOneArg(activity, this, 0x1F0C).isSupported) return
                // Reached only when this override's patch does not claim the call; the interface
                // body then runs its own check under a different bit and id.
                super.onActivityStart(activity)
            }

            override fun onActivityCreate(activity: Activity, savedInstanceState: Bundle?) {
                val switches1 = SwordSwitches.switches1
                // Multi-argument overrides put only the callback arguments in the array, with this
                // again in the second slot.
                if (switches1 != null && (switches1[992].toInt() shr 4 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, savedInstanceState), this, 0x1F05).isSupported) return
                super.onActivityCreate(activity, savedInstanceState)
            }

            override fun onActivityStop(activity: Activity) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[995].toInt() shr 3 and 1) > 0 && SwordProxy.proxyOneArg(activity, this, 0x1F1C).isSupported) return
                super.onActivityStop(activity)
            }

            override fun onActivityPostCreate(activity: Activity, savedInstanceState: Bundle?) {
                val switches1 = SwordSwitches.switches1
                // Bit 7 still reads correctly despite sign extension: byte 0x80 becomes -128, -128
                // shr 7 is -1, and -1 and 1 is 1.
                if (switches1 != null && (switches1[991].toInt() shr 7 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, savedInstanceState), this, 0x1F00).isSupported) return
                super.onActivityPostCreate(activity, savedInstanceState)
            }

            override fun onActivityWindowAttributesChanged(activity: Activity, params: WindowManager.LayoutParams) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[994].toInt() shr 7 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, params), this, 0x1F18).isSupported) return
                super.onActivityWindowAttributesChanged(activity, params)
            }

            override fun onActivityPause(activity: Activity) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[992].toInt() shr 6 and 1) > 0 && SwordProxy.proxyOneArg(activity, this, 0x1F07).isSupported) return
                super.onActivityPause(activity)
            }

            override fun onActivityMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[994].toInt() shr 2 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, isInMultiWindowMode, newConfig), this, 0x1F13).isSupported) return
                super.onActivityMultiWindowModeChanged(activity, isInMultiWindowMode, newConfig)
            }

            override fun onActivityConfigurationChanged(activity: Activity, newConfig: Configuration) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[993].toInt() shr 5 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, newConfig), this, 0x1F0E).isSupported) return
                super.onActivityConfigurationChanged(activity, newConfig)
            }

            override fun onActivityRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[992].toInt() shr 3 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, savedInstanceState), this, 0x1F04).isSupported) return
                super.onActivityRestoreInstanceState(activity, savedInstanceState)
            }

            override fun onActivityResume(activity: Activity) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[993].toInt() shr 2 and 1) > 0 && SwordProxy.proxyOneArg(activity, this, 0x1F0B).isSupported) return
                super.onActivityResume(activity)
            }

            override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[993].toInt() shr 0 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(activity, intent), this, 0x1F09).isSupported) return
                // The nullable intent is forwarded unchanged to both the proxy and the interface
                // body.
                super.onActivityNewIntent(activity, intent)
            }
        }
    }
}
