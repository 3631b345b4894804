/*
 * Builds the low-storage tip string shown to the user. getLimitTip supplies a default limit of 600
 * and delegates to buildLimitTip, which puts the limit and the needed size into a string resource.
 * Each method first checks a bit in SwordSwitches.switches1. If that bit is set and SwordProxy
 * reports the call as supported, the method returns the proxy's result instead of running its own
 * body.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.app.Application
import cn.zenrevik.base.log.KwLogger
import android.text.format.Formatter
import cn.zenrevik.base.util.ThrowableUtil
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccasvip.R
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

class LimitSpaceUtils {
    companion object {
        @JvmStatic
        fun getLimitTip(needSpace: Long): String {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1030].toInt() shr 6 and 1) > 0) {
                val sr = SwordProxy.proxyOneArg(needSpace, this, 8247)
                if (sr.isSupported) return sr.result as String
            }
            // default free space limit, in MB
            return buildLimitTip(needSpace, 600)
        }

        /**
         * Returns an empty string when KwApp.getInstance() is null, when getString returns null,
         * or when anything in the lookup throws. A thrown error is logged only at debug level and
         * is not rethrown, so callers always get a String.
         */
        fun buildLimitTip(needSpace: Long, freeSpaceLimit: Long): String {
            var tip = ""
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1032].toInt() shr 5 and 1) > 0) {
                val sr = SwordProxy.proxyMoreArgs(arrayOf<Any?>(needSpace, freeSpaceLimit), this, 8262)
                if (sr.isSupported) return sr.result as String
            }
            try {
                val context: Application? = KwApp.getInstance()
                if (context != null) {
                    // freeSpaceLimit is shown as given with an "MB" suffix (600 becomes "600 MB"),
                    // while needSpace goes through Formatter.formatFileSize.
                    val appName: String? = context.getString(R.string.limit_space_tip, "$freeSpaceLimit MB",
                            Formatter.formatFileSize(context, needSpace))
                    if (appName != null) {
                        tip = appName
                    }
                }
            } catch (t: Throwable) {
                // ThrowableUtil.getSafeMessage is used to produce the log text for the caught
                // Throwable.
                KwLogger.debug("LimitSpaceUIUtils", ThrowableUtil.getSafeMessage(t))
            }
            return tip
        }

    }
}
