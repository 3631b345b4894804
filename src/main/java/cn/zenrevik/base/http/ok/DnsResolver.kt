package cn.zenrevik.base.http.ok

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener

/**
 * Writes the address each call's connection went to into its request config
 * (HttpResult.remoteHost), whether the connection is new or taken from the pool.
 */
class DnsResolver : EventListener() {
    override fun connectionAcquired(call: Call, connection: Connection) {
        val address = connection.route().socketAddress.address?.hostAddress ?: return
        e(call.request())?.setServerHost(address)
    }
}
