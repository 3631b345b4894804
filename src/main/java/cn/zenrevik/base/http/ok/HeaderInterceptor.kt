package cn.zenrevik.base.http.ok

import cn.zenrevik.base.log.LegacyLogger
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The first interceptor: puts the request config's headers, Host override and timeouts on the
 * request. A GET whose config asks for the file TCP proxy is fetched through FileTcpClient first;
 * when the proxy fails the request goes on directly.
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val config = e(request) ?: return chain.proceed(request)

        if (config.isTryFileTcp && request.method == "GET") {
            val tcpUrl = config.fileTcpUrl.takeUnless { it.isNullOrEmpty() } ?: request.url.toString()
            val tcp = FileTcpClient().fetch(tcpUrl)
            if (tcp.isSuccess) {
                val tcpConfig = config.newBuilder()
                    .setProxyType(ProxyType.FILE_TCP_PROXY.name)
                    .build()
                tcpConfig.setTcpResponse(tcp)
                return create(f(request.newBuilder(), tcpConfig).build(), tcp, tcp.message ?: "FileTcp success")
            }
            tcp.close()
            LegacyLogger.info("OkFullDebug", "file tcp proxy failed, direct: ${tcp.describe()}")
        }

        val builder = request.newBuilder()
        for ((name, value) in config.headers) {
            builder.header(name, value)
        }
        config.proxyHeaderHost?.takeIf { it.isNotEmpty() }?.let { builder.header("Host", it) }

        var next = chain
        if (config.connectTimeout > 0) next = next.withConnectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
        if (config.readTimeout > 0) next = next.withReadTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
        if (config.writeTimeout > 0) next = next.withWriteTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
        return next.proceed(builder.build())
    }

    companion object {
        /** The code of a response made up for a request that got no answer at all. */
        private const val NO_RESPONSE_CODE = 1010

        /**
         * A response for request made from a TCP proxy's reply, or, with no reply, a failed
         * response whose message says why.
         */
        @JvmStatic
        fun create(request: Request, tcp: HttpResponse?, message: String): Response {
            val now = System.currentTimeMillis()
            val builder = Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message(message)
                .receivedResponseAtMillis(now)
            val source = tcp?.source
            val data = tcp?.body
            if (tcp != null && tcp.isSuccess) {
                builder.code(200)
                    .sentRequestAtMillis(now - tcp.connectTime - tcp.readTime)
                    .body(source?.let { BodySource(it, tcp.contentLength.toLong()).buffer().asResponseBody(null, tcp.contentLength.toLong()) }
                        ?: (data ?: ByteArray(0)).toResponseBody())
            } else {
                builder.code(tcp?.code?.takeIf { it > 0 } ?: NO_RESPONSE_CODE)
                    .sentRequestAtMillis(now)
                    .body("".toResponseBody())
            }
            return builder.build()
        }
    }

    /**
     * The proxy's body: ends after the announced length, even though the proxy may send one byte
     * more and leaves the socket open.
     */
    private class BodySource(delegate: Source, private var remaining: Long) : ForwardingSource(delegate) {
        override fun read(sink: Buffer, byteCount: Long): Long {
            if (remaining <= 0L) {
                return -1L
            }
            val read = super.read(sink, minOf(byteCount, remaining))
            if (read > 0L) {
                remaining -= read
            }
            return read
        }
    }
}
