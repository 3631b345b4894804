package cn.zenrevik.base.http.ok

import cn.zenrevik.base.util.StreamUtils
import okio.BufferedSource
import java.io.Closeable

/**
 * What one of the TCP proxy clients (FileTcpClient, KwTcpClient) got for a url: a code and message,
 * and either the whole body (KwTcpClient) or a source still to be read from the open socket
 * (FileTcpClient; close() closes the socket and its streams once the body has been read).
 */
open class HttpResponse : Closeable {
    protected var successValue = false
    protected var codeValue = 0
    protected var messageValue: String? = null
    protected var serverIpValue: String? = null
    protected var urlValue: String? = null
    protected var bodyValue: ByteArray? = null
    protected var sourceValue: BufferedSource? = null
    protected var contentLengthValue = 0
    protected var connectTimeValue = 0L
    protected var readTimeValue = 0L

    val isSuccess: Boolean get() = successValue
    val code: Int get() = codeValue
    val message: String? get() = messageValue
    val serverIp: String? get() = serverIpValue
    val url: String? get() = urlValue
    /** The whole body, as KwTcpClient reads it. */
    val body: ByteArray? get() = bodyValue
    /** The body still to be read from the socket, as FileTcpClient leaves it. */
    val source: BufferedSource? get() = sourceValue
    val contentLength: Int get() = contentLengthValue
    val connectTime: Long get() = connectTimeValue
    val readTime: Long get() = readTimeValue

    protected val resources = mutableListOf<Closeable>()

    fun describe(): String = "code:$code msg:$message"

    override fun close() {
        val toClose = synchronized(resources) { resources.toList().also { resources.clear() } }
        for (resource in toClose) {
            StreamUtils.closeQuietly(resource)
        }
    }

    override fun toString(): String = "HttpResponse{success=$isSuccess, ${describe()}, serverIp=$serverIp, url=$url, contentLength=$contentLength}"

    /** Fills in a response step by step, as FileTcpClient reads the proxy's reply. */
    class ResponseBuilder : HttpResponse() {
        fun setSuccess(success: Boolean) {
            successValue = success
        }

        fun setCode(code: Int) {
            codeValue = code
        }

        fun setMessage(message: String?) {
            messageValue = message
        }

        fun setServerIp(ip: String?) {
            serverIpValue = ip
        }

        fun setUrl(url: String?) {
            urlValue = url
        }

        fun setSource(source: BufferedSource?) {
            sourceValue = source
        }

        fun setContentLength(length: Int) {
            contentLengthValue = length
        }

        fun setConnectTime(time: Long) {
            connectTimeValue = time
        }

        fun setReadTime(time: Long) {
            readTimeValue = time
        }

        fun setBody(data: ByteArray?) {
            bodyValue = data
        }

        /** Left open for whoever reads the body; close() closes it. */
        fun trackResource(resource: Closeable) {
            synchronized(resources) { resources.add(resource) }
        }
    }

    /** Whole answers of KwTcpClient. */
    object RequestResult {
        fun failure(message: String, code: Int): HttpResponse = ResponseBuilder().apply {
            setSuccess(false)
            setCode(code)
            setMessage(message)
        }

        fun success(data: ByteArray?, connectTime: Long, readTime: Long): HttpResponse = ResponseBuilder().apply {
            setSuccess(true)
            setCode(200)
            setMessage("KwTcp success")
            setBody(data)
            setContentLength(data?.size ?: 0)
            setConnectTime(connectTime)
            setReadTime(readTime)
        }
    }
}
