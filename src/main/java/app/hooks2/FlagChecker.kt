/*
 * Answers a yes/no flag that only the patch proxy can turn on. isFlagEnabled on the singleton
 * checks one bit and proxy, then FlagCheckerUtils.checkFlag checks another. When neither handles
 * the call, the answer is false.
 */
package app.hooks2

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

interface FlagChecker {
    fun isFlagEnabled(): Boolean

    companion object FlagCheckerHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : FlagChecker {
            override fun isFlagEnabled(): Boolean {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[997].toInt() shr 3 and 1) > 0) {
                    // The method takes no arguments, so null fills the argument slot and the impl
                    // itself is passed as the instance.
                    val result = SwordProxy.proxyOneArg(null, this, 7980)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return FlagCheckerUtils.checkFlag(this)
            }
        }

        fun getInstance(): FlagChecker = impl
    }

    object FlagCheckerUtils {
        fun checkFlag(checker: FlagChecker): Boolean {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[997].toInt() shr 4 and 1) > 0) {
                // The checker goes in as the argument with a null instance, the same shape as the
                // other utility defaults.
                val result = SwordProxy.proxyOneArg(checker, null, 7981)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            // With no interception the flag is false.
            return false
        }
    }
}
