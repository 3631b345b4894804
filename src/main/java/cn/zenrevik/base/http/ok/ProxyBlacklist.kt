package cn.zenrevik.base.http.ok

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.Collections

/**
 * Chooses the proxy for each connection: the one ProxyHolder gives (the set one, else the
 * system's) until record(true) says a proxy refused a request; from then on requests go direct.
 * Hosts whose connection through the proxy failed are put on the blacklist, so that a 403 from
 * such a host is taken for the proxy's refusal (RedirectRetryInterceptor).
 */
class ProxyBlacklist : ProxySelector() {

    override fun select(uri: URI?): List<Proxy> {
        return listOf(if (proxyRefused) Proxy.NO_PROXY else ProxyHolder.getProxy())
    }

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
        uri?.host?.let { blacklist.add(it) }
    }

    companion object {
        @Volatile
        private var proxyRefused = false
        private val blacklist: MutableSet<String> = Collections.synchronizedSet(HashSet())

        @JvmStatic
        fun isBlacklisted(host: String?): Boolean = host != null && host in blacklist

        /** refused: a proxy refused a request, so later requests go direct. */
        @JvmStatic
        fun record(refused: Boolean) {
            proxyRefused = refused
        }
    }
}
