/*
 * Chooses the java.net.Proxy for outgoing connections, falling back to the platform's default HTTP
 * proxy and then to NO_PROXY.
 */
package cn.zenrevik.base.http.ok

import java.net.InetSocketAddress
import java.net.Proxy

object ProxyHolder {

    private var proxy: Proxy? = null

    fun proxyFor(url: String): Proxy? {
        return null
    }

    /**
     * 有设置的Proxy就用它, 不然尽可能获取系统有的Proxy, 再不然就返回 [Proxy.NO_PROXY]
     */
    fun getProxy(): Proxy {
        val p = proxy
        return if (p != null && p != Proxy.NO_PROXY) {
            p
        } else {
            createSystemProxy()
        }
    }

    /**
     * 读取系统默认的 HTTP 代理, 失败时返回 [Proxy.NO_PROXY]
     */
    fun createSystemProxy(): Proxy {
        // When no system proxy is set, the host or port is unusable, so the InetSocketAddress
        // constructor throws and runCatching turns that into NO_PROXY.
        return runCatching {
            val host = android.net.Proxy.getDefaultHost()
            val port = android.net.Proxy.getDefaultPort()
            Proxy(
                Proxy.Type.HTTP,
                InetSocketAddress(host, port)
            )
        }.getOrDefault(Proxy.NO_PROXY)
    }
}
