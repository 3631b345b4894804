/*
 * Reports whether the application's current configuration is in night mode, behind the usual two
 * interception stages. isNightMode on the singleton offers the call to the proxy.
 * NightModeCheckerUtils.isNightModeEnabled then offers it again before reading uiMode from the
 * application's resources and logging which mode it found.
 */
package app.hooks2

import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

interface NightModeChecker {
    fun isNightMode(): Boolean

    companion object NightModeCheckerHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : NightModeChecker {
            override fun isNightMode(): Boolean {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[1001].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8012)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return NightModeCheckerUtils.isNightModeEnabled(this)
            }
        }

        fun getInstance(): NightModeChecker = impl
    }

    object NightModeCheckerUtils {
        fun isNightModeEnabled(checker: NightModeChecker): Boolean {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1002].toInt() shr 2 and 1) > 0) {
                val result = SwordProxy.proxyOneArg(checker, null, 8019)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            // Masking with 48 keeps Android's night-mode bits of uiMode. For example, uiMode 0x21
            // and 48 gives 32 (night yes), while 0x11 and 48 gives 16 (night no).
            val uiMode = App.getInstance().getResources().getConfiguration().uiMode and 48
            // The two branches log different messages under the tag "ISkin". Any other masked
            // value, such as 0 for undefined, logs nothing.
            if (uiMode == 16) {
                KwLogger.info("ISkin", "\u5f53\u524d\u4ec0\u4e48\u6a21\u5f0f: \u767d\u5929\u6a21\u5f0f")
            } else if (uiMode == 32) {
                KwLogger.info("ISkin", "\u5f53\u524d\u4ec0\u4e48\u6a21\u5f0f: \u591c\u95f4\u6a21\u5f0f")
            }
            // Only 32 counts as night, so both day and undefined return false.
            return uiMode == 32
        }
    }
}
