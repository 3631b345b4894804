/*
 * Runs a caller-supplied action through a shared singleton that can be intercepted at two points.
 * getInstance hands out one object. Its runAction checks a switch bit and the patch proxy, then
 * passes the call to ActionRunnerUtils.runActionDefault, which checks its own bit and proxy before
 * it invokes the action. Either proxy, when it reports support, ends the call without running
 * superAction.
 */
package app.hooks2

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

interface ActionRunner {
    fun runAction(superAction: () -> Unit, index: Int)

    companion object ActionRunnerHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : ActionRunner {
            override fun runAction(superAction: () -> Unit, index: Int) {
                val switches1 = SwordSwitches.switches1
                // The test reads as ((byte shr 7) and 1). For example, a byte of 0x80 becomes -128
                // after toInt, shifts to -1 and masks to 1, so sign extension does not hide bit 7.
                if (switches1 != null && (switches1[1002].toInt() shr 7 and 1) > 0 &&
                    SwordProxy.proxyMoreArgs(arrayOf<Any?>(superAction, index), this, 8024).isSupported
                ) {
                    return
                }
                ActionRunnerUtils.runActionDefault(this, superAction, index)
            }
        }

        fun getInstance(): ActionRunner = impl
    }

    object ActionRunnerUtils {
        fun runActionDefault(runner: ActionRunner, superAction: () -> Unit, index: Int) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1003].toInt() shr 0 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(runner, superAction, index), null, 8025).isSupported
            ) {
                return
            }
            // Reached only when neither proxy took the call, so on this path superAction runs at
            // most once.
            superAction()
        }
    }
}
