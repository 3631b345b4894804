/*
 * Builds and runs HTTP calls through one OkHttp client that every session shares, and turns each
 * reply into an HttpResult. Each session keeps the last Request it built, and every new request
 * starts from that one. Chained setters such as setHeader or setReadTimeout therefore carry into
 * the next get or post on the same session. Synchronous methods return the parsed result directly.
 * Asynchronous ones queue the call with a ResponseCallback, which is stored so that cancel,
 * isCanceled and reportFailure can reach it. Cancelling matches queued and running calls by the
 * tagId found through requestConfigOf on the last request.
 */
package cn.zenrevik.base.http.ok

import android.os.Handler
import android.os.SystemClock
import cn.zenrevik.application.App
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.http.HttpListener
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.http.SslHelper
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.http.ok.e as requestConfigOf
import cn.zenrevik.base.http.ok.f as applyRequestConfig
import cn.zenrevik.base.http.ok.g as normalizeTime
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * One session holds state (last request, callback, handler), so concurrent calls on the same
 * instance overwrite each other's request and callback.
 */
class OkHttpSession : OkHttpRequest {

    /**
     * Last request built by buildRequest, which uses it as the base for the next build; null until
     * the first build, and cancel does nothing while it is null.
     */
    private var request: Request? = null
    /**
     * Assigned only in enqueueCall, so it stays null for sessions that have made only synchronous
     * calls or whose URL failed validation.
     */
    private var callback: ResponseCallback? = null
    /**
     * Given to each ResponseCallback when it is created; setHandler changes it only for callbacks
     * created afterwards.
     */
    private var handler = App.getMainHandler()

    companion object ClientFactory {
        // Built once when the companion initializes, so configuration read in buildClient is fixed
        // for the life of the process.
        private val client: OkHttpClient = buildClient()

        private fun buildClient(): OkHttpClient =
            OkHttpClient().newBuilder().apply {
                // Application interceptors run in the order they are added here.
                addInterceptor(HeaderInterceptor())
                addInterceptor(RedirectRetryInterceptor())
                addInterceptor(DnsRetryInterceptor())
                addInterceptor(ErrorInterceptor())
                addInterceptor(StatsInterceptor())
                // With this off, OkHttp returns a 3xx response as is instead of requesting the
                // Location itself.
                followRedirects(false)
                // The server flag is read only once, at client build time; a later change to it
                // does not reach this client.
                if (ConfMgr.getServerBoolean("KEY_APP_USE_V4_FIRST", false)) {
                    dns(V4FirstInterceptor())
                }
                proxySelector(ProxyBlacklist())
                val timeout = TimeUnit.MILLISECONDS
                // Connect, write and read each default to 10,000 ms on the shared client.
                connectTimeout(10_000L, timeout)
                writeTimeout(10_000L, timeout)
                readTimeout(10_000L, timeout)
                eventListener(DnsResolver())
                val factory = SslHelper.getSSLSocketFactory()
                val manager = SslHelper.getTrustManager()
                // A custom SSL setup is installed only when both pieces exist; otherwise the
                // platform default is kept.
                if (factory != null && manager != null) {
                    sslSocketFactory(factory, manager)
                }
            }.build()

        /**
         * Reports a call that failed before OkHttp took it (FailureNotifier runs this on a pool
         * thread): a failed response saying why goes to the session's callback.
         */
        @JvmStatic
        fun reportFailure(req: Request, e: Exception, session: OkHttpSession) {
            // The failure text joins the exception message with network availability, for example
            // "timeout net available false".
            val response = HeaderInterceptor.create(req, null, "${e.message} net available ${NetworkStateUtil.isNetworkAvailable()}")
            // If the session never queued an async call, callback is null and nothing is
            // delivered.
            session.callback?.dispatchResponse(null, response)
        }
    }

    // ── HTTP methods ─────────────────────────────────────────────────────────

    fun get(url: String?): HttpResult {
        // An unparseable or null URL returns the code 1001 result here, so the !! below cannot
        // throw.
        validateUrl(url)?.let { return it }
        val httpUrl = url?.toHttpUrlOrNull()!!
        // The same elapsedRealtime reading is stored as both request time and start time.
        return executeSync(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
            }
            // The request block runs after the tag has been applied, so the URL and method set
            // here take effect last.
            setRequestParam { requestBuilder -> requestBuilder.url(httpUrl).get() }
        })
    }

    fun getResponseField(url: String?, charset: String?): String? {
        return get(url).dataToString(charset)
    }

    fun asyncGet(url: String?, listener: HttpListener?) {
        // Created before validation so that a bad URL is still reported to the listener.
        val callback = ResponseCallback(this, handler, listener)
        validateUrl(url)?.let {
            // The call is never queued in this case, and this.callback keeps its previous value.
            callback.notifyListener(NotifyType.NOTIFY_FAILED, it)
            return
        }
        val httpUrl = url?.toHttpUrlOrNull()!!
        enqueueCall(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
            }
            setRequestParam { requestBuilder -> requestBuilder.url(httpUrl).get() }
        }, callback)
    }

    fun post(url: String?, postData: RequestBody): HttpResult {
        validateUrl(url)?.let { return it }
        val httpUrl = url?.toHttpUrlOrNull()!!
        return executeSync(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
            }
            setRequestParam { requestBuilder ->
                requestBuilder.url(httpUrl)
                requestBuilder.post(postData)
            }
        })
    }

    fun postWithType(url: String?, bytes: ByteArray?, mediaType: MediaType? = null): HttpResult {
        validateUrl(url)?.let { return it }
        val resolvedType = resolveMediaType(mediaType)
        // Null bytes become an empty body, so the POST always carries a body of the resolved type.
        val requestBody = ((bytes?.toRequestBody(resolvedType)) ?: "".toRequestBody(resolvedType))
        val httpUrl = url?.toHttpUrlOrNull()!!
        return executeSync(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                // The tag keeps the raw bytes as given, which may be null even though the body is
                // empty.
                tag.setBody(bytes)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
            }
            setRequestParam { requestBuilder ->
                requestBuilder.url(httpUrl)
                requestBuilder.post(requestBody)
            }
        })
    }

    fun postBytes(url: String?, bytes: ByteArray?): HttpResult {
        // No media type is passed, so resolveMediaType falls back to the last request's
        // Content-Type or DEFAULT_MEDIA_TYPE.
        return postWithType(url, bytes)
    }

    fun asyncPost(url: String?, bytes: ByteArray?, listener: HttpListener?) {
        // Passes listener by name because mediaType sits before it and takes its default.
        asyncPostWithType(url, bytes, listener = listener)
    }

    fun asyncPostWithType(url: String?, bytes: ByteArray?, mediaType: MediaType? = null, listener: HttpListener?) {
        val callback = ResponseCallback(this, handler, listener)
        validateUrl(url)?.let {
            callback.notifyListener(NotifyType.NOTIFY_FAILED, it)
            return
        }
        val resolvedType = resolveMediaType(mediaType)
        val raw = ((bytes?.toRequestBody(resolvedType)) ?: "".toRequestBody(resolvedType))
        // Wrapped for progress reporting only when a listener exists to receive it.
        val body = if (listener != null) ProgressRequestBody(this, raw, listener) else raw
        val httpUrl = url?.toHttpUrlOrNull()!!
        enqueueCall(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                tag.setBody(bytes)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
            }
            setRequestParam { requestBuilder ->
                requestBuilder.addHeader("Connection", "Keep-Alive")
                requestBuilder.url(httpUrl)
                requestBuilder.post(body)
            }
        }, callback)
    }

    fun asyncGetFile(url: String?, savePath: String?, localSize: Int, fileLength: Int, commandWord: CommandWord, listener: HttpListener?) {
        val callback = ResponseCallback(this, handler, listener)
        validateUrl(url)?.let {
            callback.notifyListener(NotifyType.NOTIFY_FAILED, it)
            return
        }
        val httpUrl = url?.toHttpUrlOrNull()!!
        var localSize = localSize
        val res = HttpResult()
        res.url = url
        // A missing save path fails with code 1003 before any file is touched.
        if (savePath.isNullOrEmpty()) {
            res.code = 1003
            res.errorDescribe = "savePath NULL"
            callback.notifyListener(NotifyType.NOTIFY_FAILED, res)
            return
        }
        try {
            // A file shorter than localSize resets it to 0, so the download starts over; for
            // example, a 40-byte file with localSize 100 gives 0. Otherwise localSize is kept.
            val file = FileUtils2.getFile(savePath)
            if (file.length() > localSize) {
                localSize = localSize
            } else if (file.length() < localSize) {
                localSize = 0
            }
        } catch (e: Exception) {
            // Any exception while getting the file is reported as code -6 with the path and
            // message.
            res.code = -6
            res.errorDescribe = "createNewFile $savePath Exception: $e ${e.message}"
            callback.notifyListener(NotifyType.NOTIFY_FAILED, res)
            return
        }
        enqueueCall(buildRequest {
            setTagParam { tag ->
                tag.setUrl(httpUrl)
                tag.setSavePath(savePath)
                tag.setStartPos(localSize)
                tag.setFileLength(fileLength)
                tag.setCommandWord(commandWord)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                tag.setRequestTime(elapsedRealtime)
                tag.setStartTime(elapsedRealtime)
                // Range examples: localSize 100 and fileLength 500 give "bytes=100-500"; localSize
                // 100 and fileLength 0 give "bytes=100-"; localSize 0 and fileLength 500 give
                // "bytes=0-500"; both 0 send no Range.
                if (localSize > 0) {
                    val sb = StringBuilder()
                    sb.append("bytes=").append(localSize).append('-')
                    if (fileLength > localSize) {
                        sb.append(fileLength)
                    }
                    tag.addHeader("Range", sb.toString())
                } else if (fileLength > 0) {
                    tag.addHeader("Range", "bytes=0-$fileLength")
                }
                // Asks for an uncompressed body so the bytes received line up with the offsets in
                // the Range header.
                tag.addHeader("Accept-Encoding", "identity")
            }
            setRequestParam { requestBuilder -> requestBuilder.url(httpUrl).get() }
        }, callback)
    }

    override fun cancel() {
        // Nothing has been built yet, so there is nothing to match.
        val req = request ?: return
        val config = requestConfigOf(req)
        KwLogger.debug("OkHttpSession", "cancel request tag: $config")
        // Queued calls are checked before running ones, then the callback is marked canceled even
        // if no call matched.
        cancelMatchingCalls(client.dispatcher.queuedCalls(), config)
        cancelMatchingCalls(client.dispatcher.runningCalls(), config)
        callback?.setCanceled(true)
    }

    // ── Request chain setters ─────────────────────────────────────────────────

    fun setProxyHeaderHost(host: String): Request = buildRequest {
        // Each chain setter rebuilds from the last request and stores the result, so the value
        // stays on every later call from this session until it is overwritten.
        setTagParam { tag -> tag.setProxyHeaderHost(host) }
    }

    fun setReadTimeout(timeout: Int): Request = buildRequest {
        setTagParam { tag -> tag.setReadTimeout(timeout) }
    }

    fun setResFileProxy(): Request = buildRequest {
        setTagParam { tag -> tag.setProxyType(ProxyType.RESUA_PROXY.name) }
    }

    fun setSessionProxy(proxy: Proxy?): Request = buildRequest {
        setTagParam { tag -> tag.setProxy(proxy) }
    }

    fun setTryFileTcp(value: Boolean): Request = buildRequest {
        setTagParam { tag -> tag.setTryFileTcp(value) }
    }

    fun setWriteTimeout(timeout: Int): Request = buildRequest {
        setTagParam { tag -> tag.setWriteTimeout(timeout) }
    }

    fun setCDNUrl(cdnUrl: String?): Request = buildRequest {
        setTagParam { tag -> tag.setCdnUrl(cdnUrl) }
    }

    fun setConnectTimeout(timeout: Int): Request = buildRequest {
        setTagParam { tag -> tag.setConnectTimeout(timeout) }
    }

    fun setFileTcpUrl(fileTcpUrl: String?): Request = buildRequest {
        setTagParam { tag -> tag.setFileTcpUrl(fileTcpUrl) }
    }

    fun setHeader(k: String, v: String): Request = buildRequest {
        setTagParam { tag -> tag.addHeader(k, v) }
    }

    fun setHeaders(kv: Map<String, String>): Request = buildRequest {
        setTagParam { tag -> tag.setHeaders(kv) }
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    override fun isCanceled(): Boolean {
        // False when no async call has set a callback.
        return callback?.isCanceled ?: false
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    // Without an explicit type, falls back to the Content-Type header kept in the last request's tag.
    private fun resolveMediaType(mediaType: MediaType?): MediaType? {
        var effectiveMediaType = mediaType
        if (effectiveMediaType == null) {
            request?.let {
                val config = requestConfigOf(it)
                effectiveMediaType = config?.toBuilder()?.headers()?.get("Content-Type")?.toMediaTypeOrNull()
            }
        }
        // For example, a stored header "application/json" gives that type; an absent or
        // unparseable header gives DEFAULT_MEDIA_TYPE.
        return effectiveMediaType ?: DEFAULT_MEDIA_TYPE
    }

    private fun executeSync(req: Request): HttpResult {
        try {
            // The returned Response is closed inside parseResponse.
            return parseResponse(req, client.newCall(req).execute())
        } catch (e: Exception) {
            // Socket errors become a synthetic response from HeaderInterceptor.create that is
            // parsed like a real reply, so the caller gets the same result fields.
            if (e is SocketTimeoutException || e is SocketException) {
                return parseResponse(req, HeaderInterceptor.create(req, null, "${e.message} net available ${NetworkStateUtil.isNetworkAvailable()}"))
            }
            val result = HttpResult()
            val config = requestConfigOf(req)
            result.url = req.url.toString()
            val requestTime = config?.requestTime ?: 0L
            result.requestTime = requestTime
            result.timeConnect = normalizeTime(requestTime)
            result.requestDuration = normalizeTime(config?.elapsed ?: 0L)
            result.errorDescribe = "syncCall response exception $e ${e.message}"
            // A message containing "Canceled" gives -3; every other non-socket exception gives
            // 1002.
            result.code = if (e.message?.contains("Canceled") == true) -3 else 1002
            LegacyLogger.info("OkFullDebug", result.errorDescribe)
            return result
        }
    }

    private fun enqueueCall(req: Request, callback: ResponseCallback) {
        val result = HttpResult()
        // Stored before queuing so that cancel, isCanceled and reportFailure can reach this
        // callback.
        this.callback = callback
        try {
            result.url = req.url.toString()
            result.errorDescribe = "start connection"
            // The listener gets a "start connection" status before the call is queued.
            callback.notifyListener(NotifyType.NOTIFY_STATUS, result)
            client.newCall(req).enqueue(callback)
        } catch (e: Exception) {
            if (e is SocketTimeoutException || e is SocketException) {
                // A socket error is reported later from a pool thread through FailureNotifier and
                // reportFailure, not from this method.
                KwThreadPool.runThread(FailureNotifier(req, e, this))
            }
        }
    }

    private fun cancelMatchingCalls(calls: List<Call>, config: RequestConfig?) {
        for (call in calls) {
            // Matching is by tagId; when config is null, only calls whose tag or tagId is also
            // null match.
            if (config?.tagId != requestConfigOf(call.request())?.tagId) continue
            // Cancels the first call with an equal tagId and then leaves the loop.
            call.cancel()
            try {
                KwLogger.debug("OkHttpSession", "cancelCall tag: $config, ${requestConfigOf(call.request())}")
                return
            } catch (e: Exception) {
                return
            }
        }
    }

    private fun validateUrl(url: String?): HttpResult? {
        // A null URL and one that OkHttp cannot parse both give code 1001.
        if (url?.toHttpUrlOrNull() == null) {
            val res = HttpResult()
            res.code = 1001
            res.errorDescribe = "url Illegal :$url"
            return res
        }
        return null
    }

    private fun parseResponse(req: Request, response: Response): HttpResult {
        val result = HttpResult()
        // use closes the response, and its body, when this block ends.
        response.use {
            val config = requestConfigOf(response.request)
            result.url = req.url.toString()
            val requestTime = config?.requestTime ?: 0L
            result.requestTime = requestTime
            val normalizedTime = normalizeTime(requestTime)
            // The wire time is capped by the normalizeTime value. For example, a wire time of 120
            // with normalizeTime giving 300 yields 120; a wire time of 0 or less uses the
            // normalizeTime value itself.
            val wireTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
            if (wireTime > 0) {
                result.timeConnect = wireTime.coerceAtMost(normalizedTime)
            } else {
                result.timeConnect = normalizedTime
            }
            result.requestDuration = normalizeTime(config?.elapsed ?: 0L)
            // timeRead covers only reading the body bytes; a zero or negative difference is stored
            // as 0.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            result.data = response.body?.bytes()
            val readTime = SystemClock.elapsedRealtime() - elapsedRealtime
            result.timeRead = if (readTime > 0) readTime else 0L
            result.code = response.code
            result.serverResponseCode = response.code
            result.ok = response.isSuccessful
            result.proxyType = config?.proxyType
            result.host = response.body?.contentType()?.toString()
            result.url302 = config?.redirectUrl ?: ""
            // readCount is 1 only when the tag asked to try file TCP.
            result.readCount = if (config != null && config.isTryFileTcp) 1 else 0
            result.failReason = config?.failReason
            if (!response.isSuccessful) {
                result.errorDescribe = "syncCall response unSuccessful ${response.message}"
                // For the two TCP proxy types, a failure replaces serverResponseCode with the
                // tag's errorStatus (1013 when there is no tag) and appends the error detail after
                // "|".
                if (result.proxyType == ProxyType.FILE_TCP_PROXY.name || result.proxyType == ProxyType.KW_TCP_PROXY.name) {
                    result.serverResponseCode = config?.errorStatus ?: 1013
                    result.errorDescribe = "${result.errorDescribe}|${config?.errorDetail}"
                }
            }
            if (result.proxyType == ProxyType.FILE_TCP_PROXY.name) {
                result.remoteHost = config?.fileTcpHost
            } else {
                result.remoteHost = config?.serverHost
            }
            if (result.proxyType == ProxyType.FILE_TCP_PROXY.name || result.proxyType == ProxyType.KW_TCP_PROXY.name) {
                // Runs after all result fields have been read from the tag, recording the TCP
                // outcome and then releasing it.
                config?.recordTcpResult()
                config?.releaseTcp()
            }
            LegacyLogger.info("OkFullDebug", "sync response $response request ${response.request}")
        }
        return result
    }

    // Holds the blocks that adjust the request tag and the request itself.
    inner class SafeRequest {
        var tagBlock: ((RequestConfig.Builder) -> Unit)? = null
            private set
        var requestBlock: ((Request.Builder) -> Unit)? = null
            private set

        fun setRequestParam(block: (Request.Builder) -> Unit) {
            requestBlock = block
        }

        fun setTagParam(block: (RequestConfig.Builder) -> Unit) {
            tagBlock = block
        }
    }

    private fun buildRequest(block: SafeRequest.() -> Unit): Request {
        var requestBuilder: Request.Builder
        var configBuilder: RequestConfig.Builder
        val existingReq = request
        if (existingReq == null) {
            // A fresh builder gets a fixed URL so that build() still succeeds for chain setters
            // that never set one.
            requestBuilder = Request.Builder().url("https://www.musicservice.example")
            configBuilder = RequestConfig.Builder()
        } else {
            requestBuilder = existingReq.newBuilder()
            val config = requestConfigOf(existingReq)
            // The tag of the previous request is copied, so its headers, timeouts and proxy
            // settings carry forward.
            configBuilder = config?.toBuilder() ?: RequestConfig.Builder()
        }
        val safeRequest = SafeRequest().apply(block)
        // The order matters: the tag block edits the config, the config is applied to the request
        // builder, and then the request block runs, so its URL and method settings come last.
        safeRequest.tagBlock?.invoke(configBuilder)
        applyRequestConfig(requestBuilder, configBuilder.build())
        safeRequest.requestBlock?.invoke(requestBuilder)
        val built = requestBuilder.build()
        // Stored as the base for the next build and as the target of cancel.
        request = built
        return built
    }
}
