/*
 * Decides whether a URL is accepted, and the answer can come only from the patch proxy. accepts on
 * the singleton checks one bit and proxy, and UrlFilterUtils.acceptsDefault checks another. When
 * neither handles the call, every URL is rejected.
 */
package app.hooks2

import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

interface UrlFilter {
    fun accepts(url: String?): Boolean

    companion object UrlFilterHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : UrlFilter {
            override fun accepts(url: String?): Boolean {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[999].toInt() shr 3 and 1) > 0) {
                    // A null url is passed straight to the proxy; nothing here checks or parses
                    // it.
                    val result = SwordProxy.proxyOneArg(url, this, 7996)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return UrlFilterUtils.acceptsDefault(this, url)
            }
        }

        fun getInstance(): UrlFilter = impl
    }

    object UrlFilterUtils {
        fun acceptsDefault(filter: UrlFilter, url: String?): Boolean {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[999].toInt() shr 0 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(filter, url), null, 7993)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            // The fallback rejects every url, null or not.
            return false
        }
    }
}
