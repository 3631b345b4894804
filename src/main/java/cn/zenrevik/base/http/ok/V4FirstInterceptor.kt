package cn.zenrevik.base.http.ok

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/**
 * The system's DNS with the IPv4 addresses tried first (KEY_APP_USE_V4_FIRST), for networks
 * whose IPv6 route answers slowly or not at all.
 */
class V4FirstInterceptor : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(hostname)
        return addresses.filterIsInstance<Inet4Address>() + addresses.filter { it !is Inet4Address }
    }
}
