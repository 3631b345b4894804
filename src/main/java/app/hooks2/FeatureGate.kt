/*
 * Exposes an isEnabled flag that is false unless a Sword hot patch supplies the value through
 * SwordProxy.proxyOneArg; DEFAULT tries its own switch and id first, then the interface getter.
 */
package app.hooks2

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

// The getter first lets a Sword hot patch take over when its switch bit is set.
interface FeatureGate {
    val isEnabled: Boolean
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[995].toInt() shr 6 and 1) > 0) {
                val result = SwordProxy.proxyOneArg(this, null, 0x1F1F)
                // A supported result that is null or not a Boolean makes this cast throw.
                if (result.isSupported) return result.result as Boolean
            }
            // Also reached when the proxy declines.
            return false
        }

    companion object {
        val DEFAULT: FeatureGate = object : FeatureGate {
            override val isEnabled: Boolean
                get() {
                    val switches1 = SwordSwitches.switches1
                    if (switches1 != null && (switches1[998].toInt() shr 4 and 1) > 0) {
                        val result = SwordProxy.proxyOneArg(null, this, 0x1F35)
                        if (result.isSupported) return result.result as Boolean
                    }
                    return super.isEnabled
                }
        }
    }
}
