/*
 * Declares application create, attach and terminate hooks whose interface bodies call
 * SwordProxy.proxyMoreArgs with this and the Application when their bit of SwordSwitches.switches1
 * is set, returning early if the proxy reports isSupported. DEFAULT overrides all three with
 * separate bits and ids, using proxyOneArg with the Application as the argument and itself as the
 * second parameter, and then falls through to the interface body.
 */
package app.hooks2

import android.app.Application
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

// Each method first lets a Sword hot patch take over when its switch bit is set; the defaults do nothing else.
interface ApplicationLifecycleListener {
    /**
     * With no override in the implementation and no patch claiming it, the call has no effect.
     */
    fun onAppCreate(app: Application) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[995].toInt() shr 1 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, app), null, 0x1F1A).isSupported) return
    }

    fun onAppAttach(app: Application) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[994].toInt() shr 1 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, app), null, 0x1F12).isSupported) return
    }

    fun onAppTerminate(app: Application) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[995].toInt() shr 4 and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf(this, app), null, 0x1F1D).isSupported) return
    }

    companion object {
        val DEFAULT: ApplicationLifecycleListener = object : ApplicationLifecycleListener {
            override fun onAppCreate(app: Application) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[994].toInt() shr 5 and 1) > 0 && SwordProxy.proxyOneArg(app, this, 0x1F16).isSupported) return
                super.onAppCreate(app)
            }

            override fun onAppAttach(app: Application) {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[993].toInt() shr 7 and 1) > 0 && SwordProxy.proxyOneArg(app, this, 0x1F10).isSupported) return
                super.onAppAttach(app)
            }

            override fun onAppTerminate(app: Application) {
                val switches1 = SwordSwitches.switches1
                // Bit 6 of byte 994: a value of 0x40 gives 64 shr 6 = 1, enabling this patch for
                // onAppTerminate only.
                if (switches1 != null && (switches1[994].toInt() shr 6 and 1) > 0 && SwordProxy.proxyOneArg(app, this, 0x1F17).isSupported) return
                super.onAppTerminate(app)
            }
        }
    }
}
