/*
 * Turns an OkHttp response or failure into HttpResult notifications for an HttpListener, posted
 * onto a Handler through MessageManager. On the OkHttp callback thread, handleResponse fills
 * status, timing and proxy fields from the request's config, then picks one of three body readers:
 * direct file write, TCP-proxy file write, or in-memory buffering. Each reader streams the body
 * through a fixed buffer, posts copied chunks as progress through postToListener, and ends with a
 * FINISH or FAILED notice through notifyListener. A shared volatile cancel flag is checked by the
 * read loops and by both posting methods, and again when a chunk task runs, so after cancellation
 * only the CANCEL notice is still posted.
 */
package cn.zenrevik.base.http.ok

import android.os.Handler
import android.os.SystemClock

import cn.zenrevik.base.http.HttpListener
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.messagemgr.MessageManager
import cn.zenrevik.base.util.StreamUtils
import cn.zenrevik.base.util.TrafficStatisticsUtils

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

import cn.zenrevik.base.http.ok.e as requestConfigOf
import cn.zenrevik.base.http.ok.g as normalizeTime
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * OkHttp 响应回调：负责回调主线程进行分发，并在后台线程完成读流、写文件与进度上报。
 */
class ResponseCallback(
    mSession: OkHttpSession,
    handler: Handler?,
    listener: HttpListener?
) : Callback {
    /**
     * Passed back unchanged as the session argument of every listener call.
     */
    private val mSession = mSession
    /**
     * With no handler, neither notifyListener nor postToListener posts anything, so results are
     * silently dropped.
     */
    private val handler = handler
    private val mListener = listener

    @Volatile
    var isCanceled = false
        private set

    /**
     * Unlike a CANCEL notice, this can also reset the flag to false, which lets notifications
     * through again.
     */
    fun setCanceled(canceled: Boolean) {
        isCanceled = canceled
    }

    /**
     * The flag is set before the check below, so a CANCEL notice still passes while every later
     * START, STATUS, FINISH or FAILED notice is dropped. percent is handed to NotifyRunnable as
     * its code value.
     */
    fun notifyListener(type: NotifyType, result: HttpResult? = null, percent: Int = 0) {
        if (type == NotifyType.NOTIFY_CANCEL) {
            isCanceled = true
        }
        if (isCanceled && type != NotifyType.NOTIFY_CANCEL) {
            return
        }
        if (handler == null || mListener == null) {
            return
        }
        MessageManager.getInstance().addSubscriberOnHandler(handler, NotifyRunnable(type, result, percent))
    }

    /**
     * 在主线程中安全分发进度回调，自动处理取消逻辑。
     */
    fun postToListener(block: (HttpListener) -> Unit) {
        // Canceled state is checked here at post time and again in BlockTask.call at run time,
        // because a cancel can arrive while the task waits in the handler queue.
        if (handler == null || mListener == null || isCanceled) {
            return
        }
        MessageManager.getInstance().addSubscriberOnHandler(handler, BlockTask().withBlock(block))
    }

    /**
     * Runs on OkHttp's callback thread, so all body reading and file writing below happen off the
     * main thread.
     */
    override fun onResponse(call: Call, response: Response) {
        dispatchResponse(call, response)
    }

    /**
     * Public entry that also accepts a null call. use closes the response once handleResponse
     * returns, so a listener given the raw response through onResponse must finish with it before
     * that call returns.
     */
    fun dispatchResponse(call: Call?, response: Response) {
        response.use { res ->
            handleResponse(call, res)
        }
    }

    /**
     * 处理网络响应，根据文件落地 / 内存装载不同场景进行解析。
     */
    private fun handleResponse(call: Call?, response: Response) {
        // When the listener declines further processing, it receives the raw response and none of
        // the parsing, progress or result notices below run.
        val listener = mListener
        if (listener != null && !listener.shouldContinue()) {
            listener.onResponse(call, response)
            return
        }
        // Cancellation is reported by calling onStart directly on the current thread, not through
        // the handler.
        if (isCanceled || (call != null && call.isCanceled())) {
            mListener?.onStart(mSession)
            return
        }
        val httpResult = HttpResult()
        // The request config may be null; every field read from it then falls back to 0, an empty
        // string or null.
        val requestConfig = requestConfigOf(response.request)
        val startTime = requestConfig?.startTime ?: 0L
        httpResult.requestTime = startTime
        val startRequestTime = normalizeTime(startTime)
        // Example: if the response arrived 120 ms after the request was sent and the normalizeTime
        // value is 300, timeConnect becomes 120; with a zero or negative gap it is the
        // normalizeTime value itself.
        val respTimeMills = response.receivedResponseAtMillis - response.sentRequestAtMillis
        httpResult.timeConnect = if (respTimeMills > 0) respTimeMills.coerceAtMost(startRequestTime) else startRequestTime
        httpResult.requestDuration = normalizeTime(requestConfig?.elapsed ?: 0L)
        httpResult.code = response.code
        httpResult.serverResponseCode = response.code
        httpResult.ok = response.isSuccessful
        requestConfig?.recordResponse()
        httpResult.url302 = requestConfig?.redirectUrl ?: ""
        httpResult.host = response.body?.contentType()?.toString()
        httpResult.proxyType = requestConfig?.proxyType
        httpResult.url = response.request.url.toString()
        // readCount is 1 only when the config is marked as trying the file TCP path, otherwise 0.
        httpResult.readCount = if (requestConfig?.isTryFileTcp == true) 1 else 0
        requestConfig?.markTrafficCounted()
        httpResult.failReason = requestConfig?.failReason
        val ptype = httpResult.proxyType
        // Both TCP proxy types share the timer calls here and the error-code handling for failed
        // responses; only FILE_TCP_PROXY switches remoteHost and the file reader.
        val isFileTcp = (ptype == ProxyType.FILE_TCP_PROXY.name || ptype == ProxyType.KW_TCP_PROXY.name)
        if (isFileTcp) {
            requestConfig?.startProxyTimer()
            requestConfig?.stopProxyTimer()
        }
        if (ptype == ProxyType.FILE_TCP_PROXY.name) {
            httpResult.remoteHost = requestConfig?.fileTcpHost
        } else {
            httpResult.remoteHost = requestConfig?.serverHost
        }
        LegacyLogger.info("OkFullDebug", "onResponse response $response request ${response.request}")

        // For a non-2xx status the body is not read. For the two TCP proxy types,
        // serverResponseCode is replaced by the config's errorStatus, or 1013 when that is null,
        // and errorDetail is appended to the description.
        if (!response.isSuccessful) {
            httpResult.errorDescribe = "response not Successful ${response.message}"
            if (ptype == ProxyType.FILE_TCP_PROXY.name || ptype == ProxyType.KW_TCP_PROXY.name) {
                httpResult.serverResponseCode = requestConfig?.errorStatus ?: 1013
                httpResult.errorDescribe = "${httpResult.errorDescribe}|${requestConfig?.errorDetail}"
            }
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            return
        }

        // A successful response with no body is reported as failure code 1006.
        val responseBody = response.body
        if (responseBody == null) {
            httpResult.code = 1006
            httpResult.errorDescribe = "responseBody null"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            return
        }
        // isProcessFile chooses a file target; FILE_TCP_PROXY then uses the reader that trims the
        // extra trailing byte and offsets by stream position.
        if (requestConfig?.isProcessFile == true) {
            if (ptype == ProxyType.FILE_TCP_PROXY.name) {
                processFileTcp(responseBody, requestConfig, httpResult)
            } else {
                processFile(responseBody, requestConfig, httpResult)
            }
        } else {
            processInMemory(responseBody, requestConfig, httpResult)
        }
    }

    /**
     * 处理“文件直连”下载场景：边读边写、进度回调 + 完整性校验。
     */
    private fun processFile(body: ResponseBody, requestConfig: RequestConfig?, httpResult: HttpResult) {
        // A server that ignores Range answers 200 with the whole body, which is written from 0.
        val startLen = if (httpResult.code == 206) requestConfig?.startPos ?: 0 else 0
        val fileSavePath = requestConfig?.savePath
        // OkHttp returns -1 when the body length is unknown, such as for chunked transfer; that
        // case skips the length checks and the in-loop progress below.
        val contentLength = body.contentLength()
        if (contentLength != -1L) {
            // The START value is the full file size after this response. Example: a 206 resuming
            // at startPos 1000 with a 5000-byte body reports 6000.
            notifyListener(NotifyType.NOTIFY_START, httpResult, (startLen.toLong() + contentLength).toInt())
        } else {
            httpResult.errorDescribe = "processFile contentLength -1"
            notifyListener(NotifyType.NOTIFY_STATUS, httpResult)
        }
        val readStartTime = SystemClock.elapsedRealtime()
        val responseStream: BufferedInputStream
        try {
            responseStream = BufferedInputStream(body.byteStream())
        } catch (e: Exception) {
            httpResult.code = 1007
            httpResult.errorDescribe = "processFile responseBody get BufferedInputStream error: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            return
        }
        var totalRead = 0
        var responseData = ByteArrayOutputStream()
        var process = 0
        val bufferSize = 4096
        val buffer = ByteArray(4096)
        // The file is opened, and created if missing, outside the try below. An exception here
        // is reported as FAILED with code 1004.
        val file = try {
            RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            httpResult.code = 1004
            httpResult.errorDescribe = "processFile failed fileSavePath:$fileSavePath Exception: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            StreamUtils.closeQuietly(responseStream)
            return
        }
        try {
            httpResult.errorDescribe = "read data start"
            notifyListener(NotifyType.NOTIFY_STATUS, httpResult)
            // 写入文件
            val savedFile = File(fileSavePath)
            var writeTimeTotal = 0L
            // Reads until end of stream or until isCanceled is seen. A cancel breaks out to the
            // success path, but notifyListener then drops its FINISH notice.
            while (true) {
                if (isCanceled) {
                    break
                }
                // Reads at most 4096 bytes into the one shared buffer, which the next read
                // overwrites.
                val bytesRead = responseStream.read(buffer, 0, bufferSize)
                if (bytesRead < 0) {
                    // Example: contentLength 5000 but the stream ends after 4800 bytes gives code
                    // 1008; this check is skipped when the length is unknown.
                    if (totalRead != contentLength.toInt() && contentLength != -1L) {
                        // contentLength 和 实际读取的数据量 不一样
                        httpResult.errorDescribe = "processFile contentLength:$contentLength totalRead:$totalRead"
                        httpResult.code = 1008
                        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                        return
                    }
                    // Example: startLen 1000 and 5000 bytes read require the file to be exactly
                    // 6000 bytes long; a longer file left by an earlier download also fails with
                    // 1008.
                    if ((startLen + totalRead).toLong() != savedFile.length()) {
                        // 文件大小和已写入的数据量不一样
                        httpResult.errorDescribe =
                            "processFile file length:${savedFile.length()} startPos:$startLen totalRead:$totalRead"
                        httpResult.code = 1008
                        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                        return
                    }
                    httpResult.errorDescribe = "processFile read data < 0"
                    break
                }
                if (bytesRead == 0) {
                    continue
                }
                if (bytesRead > 0) {
                    // Each read is counted toward traffic statistics under the config's
                    // commandWord, and the count stays even if a later write fails.
                    TrafficStatisticsUtils.addTraffic(requestConfig?.commandWord, bytesRead)
                }
                val writeStartTime = SystemClock.elapsedRealtime()
                try {
                    // Each chunk lands at its absolute offset, so a resumed download keeps the
                    // bytes already on disk before startLen.
                    file.seek((startLen + totalRead).toLong())
                    file.write(buffer, 0, bytesRead)
                } catch (e: Exception) {
                    httpResult.code = -6
                    httpResult.errorDescribe = "processFile writeFile fileSavePath:$fileSavePath Exception: ${e.message}"
                    notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                    return
                }
                writeTimeTotal += SystemClock.elapsedRealtime() - writeStartTime
                totalRead += bytesRead
                // In-loop progress needs a known length. totalLength and localTotalRead are both
                // absolute, so a 206 reports progress against the whole file.
                if (contentLength != -1L) {
                    var totalLength = if (contentLength < 0) 0 else contentLength.toInt()
                    totalLength += startLen
                    val localTotalRead = startLen + totalRead
                    val localProcess = process != localTotalRead
                    process = localTotalRead
                    if (localProcess) {
                        // The chunk is copied because the posted block runs later on the handler
                        // thread, when the shared buffer may already hold the next read.
                        val chunk = buffer.copyOf(bytesRead)
                        postToListener { block ->
                            block.onDataChunk(mSession, totalLength, localTotalRead, chunk, bytesRead)
                        }
                    }
                }
                // extraTime holds the count of body bytes read so far, not a duration.
                httpResult.extraTime = totalRead.toLong()
            }
            // totalTime is only set when the config has a positive start time; otherwise it keeps
            // its default.
            val startTime = requestConfig?.startTime ?: 0L
            if (startTime > 0) {
                val endTime = SystemClock.elapsedRealtime()
                httpResult.totalTime = endTime - startTime
            }
            // writeTimeTotal sums only the seek and write time. The result is therefore the
            // elapsed time outside file writes. Example: a loop of 900 ms with 300 ms of writes
            // gives 600.
            httpResult.timeRead = SystemClock.elapsedRealtime() - writeTimeTotal - readStartTime
            // With an unknown length no START value was sent at the beginning, so the final
            // absolute size is sent once here as the total.
            if (contentLength == -1L) {
                // chunked流，因为文件大小未知，到这里保证100%
                notifyListener(NotifyType.NOTIFY_START, httpResult, totalRead + startLen)
            }
            httpResult.errorDescribe = "success"
            httpResult.ok = true
            // ok is set to true even if the loop ended through cancellation, but the FINISH notice
            // is then dropped by notifyListener.
            notifyListener(NotifyType.NOTIFY_FINISH, httpResult)
        } catch (e: Exception) {
            httpResult.code = 1004
            httpResult.errorDescribe = "processFile failed fileSavePath:$fileSavePath Exception: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
        } finally {
            // Runs on every exit from the try, including the early returns for length mismatch and
            // write failure.
            StreamUtils.closeQuietly(file)
            StreamUtils.closeQuietly(responseData)
            StreamUtils.closeQuietly(responseStream)
        }
    }

    /**
     * 处理 TCP 代理下的文件下载场景：边读边写、进度回调 + 完整性校验。
     * 读到比 contentLength 多 1 字节的数据时，丢弃多出的字节。
     */
    private fun processFileTcp(body: ResponseBody, requestConfig: RequestConfig?, httpResult: HttpResult) {
        // Unlike processFile, startPos is used whether or not the status is 206, and it does not
        // shift the write offset.
        val startLen = requestConfig?.startPos ?: 0
        val fileSavePath = requestConfig?.savePath
        val contentLength = body.contentLength()
        // 获取文件大小
        if (contentLength != -1L) {
            // The START value here is the body length alone, without startPos.
            notifyListener(NotifyType.NOTIFY_START, httpResult, contentLength.toInt())
        } else {
            httpResult.errorDescribe = "processFile contentLength -1"
            notifyListener(NotifyType.NOTIFY_STATUS, httpResult)
        }
        val readStartTime = SystemClock.elapsedRealtime()
        val responseStream: BufferedInputStream
        try {
            responseStream = BufferedInputStream(body.byteStream())
        } catch (e: Exception) {
            httpResult.code = 1007
            httpResult.errorDescribe = "processFileTcp responseBody get BufferedInputStream error: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            return
        }
        var totalRead = 0
        var responseData = ByteArrayOutputStream()
        var process = 0
        val bufferSize = 4096
        val buffer = ByteArray(4096)
        val file = try {
            RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            httpResult.code = 1004
            httpResult.errorDescribe = "processFileTcp failed fileSavePath:$fileSavePath Exception: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            // releaseTcp is called on this early exit as well as in the finally block below, so
            // every path that opened the stream releases it.
            requestConfig?.releaseTcp()
            StreamUtils.closeQuietly(responseStream)
            return
        }
        try {
            httpResult.errorDescribe = "read data start"
            notifyListener(NotifyType.NOTIFY_STATUS, httpResult)
            // 写入文件
            val savedFile = File(fileSavePath)
            var writeTimeTotal = 0L
            while (true) {
                if (isCanceled) {
                    break
                }
                var bytesRead = responseStream.read(buffer, 0, bufferSize)
                if (bytesRead < 0) {
                    if (totalRead != contentLength.toInt() && contentLength != -1L) {
                        // contentLength 和 实际读取的数据量 不一样
                        httpResult.errorDescribe = "processFileTcp contentLength:$contentLength totalRead:$totalRead"
                        httpResult.code = 1008
                        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                        return
                    }
                    // The file must be exactly totalRead bytes long because writes go to stream
                    // offsets, not startPos plus offset.
                    if (totalRead.toLong() != savedFile.length()) {
                        // 文件大小和已读取的数据量不一样
                        httpResult.errorDescribe =
                            "processFileTcp file length:${savedFile.length()} startPos:$startLen totalRead:$totalRead"
                        httpResult.code = 1008
                        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                        return
                    }
                    httpResult.errorDescribe = "processFileTcp read data < 0"
                    break
                }
                if (bytesRead == 0) {
                    continue
                }
                // @note: TCP接口返回的数据可能不正确，会返回比 contentLength 多 1 的内容
                if (totalRead + bytesRead == contentLength.toInt() + 1) {
                    bytesRead--
                }
                val writeStartTime = SystemClock.elapsedRealtime()
                // Reads that end at or before startPos are not written. A read that crosses
                // startPos is written whole, from its own start offset.
                if (totalRead + bytesRead > startLen) {
                    try {
                        file.seek(totalRead.toLong())
                        file.write(buffer, 0, bytesRead)
                    } catch (e: Exception) {
                        httpResult.code = -6
                        httpResult.errorDescribe = "processFileTcp writeFile fileSavePath:$fileSavePath Exception: ${e.message}"
                        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
                        return
                    }
                }
                // Skipped writes still add a near-zero interval here, so writeTimeTotal covers
                // only real write time.
                writeTimeTotal += SystemClock.elapsedRealtime() - writeStartTime
                totalRead += bytesRead
                // Progress starts only once the stream passes startPos; the total reported is the
                // body length alone.
                if ((totalRead > startLen) && (contentLength != -1L)) {
                    val localTotalRead = totalRead
                    // 获取文件大小
                    var localTotalReadFileLength = if (contentLength < 0) 0 else contentLength.toInt()
                    if (process != localTotalRead) {
                        val chunk = buffer.copyOf(bytesRead)
                        postToListener { block ->
                            block.onDataChunk(
                                mSession,
                                localTotalReadFileLength,
                                localTotalRead,
                                chunk,
                                bytesRead
                            )
                        }
                    }
                    process = localTotalRead
                }
                httpResult.extraTime = totalRead.toLong()
            }
            val startTime = requestConfig?.startTime ?: 0L
            if (startTime > 0) {
                val endTime = SystemClock.elapsedRealtime()
                httpResult.totalTime = endTime - startTime
            }
            // Computed as in processFile: the elapsed read time minus the time spent in file
            // writes.
            httpResult.timeRead = SystemClock.elapsedRealtime() - writeTimeTotal - readStartTime
            if (contentLength == -1L) {
                // chunked流，因为文件大小未知，到这里保证100%
                notifyListener(NotifyType.NOTIFY_START, httpResult, totalRead)
            }
            httpResult.errorDescribe = "success"
            httpResult.ok = true
            notifyListener(NotifyType.NOTIFY_FINISH, httpResult)
        } catch (e: Exception) {
            httpResult.code = 1004
            httpResult.errorDescribe = "processFileTcp failed fileSavePath:$fileSavePath Exception: ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
        } finally {
            // The TCP resource is released after success, failure and cancellation alike, before
            // the file and stream are closed.
            requestConfig?.releaseTcp()
            StreamUtils.closeQuietly(file)
            StreamUtils.closeQuietly(responseData)
            StreamUtils.closeQuietly(responseStream)
        }
    }

    /**
     * 处理“内存装载”场景：直接在内存中拼装返回。
     */
    private fun processInMemory(body: ResponseBody, requestConfig: RequestConfig?, httpResult: HttpResult) {
        // startPos is added to every offset here although the data is only buffered in memory.
        val startLen = requestConfig?.startPos ?: 0
        val contentLength = body.contentLength()
        val contentLengthInt = contentLength.toInt()
        // With an unknown length (-1) this START value is startPos minus 1, and the chunk limits
        // below fall back to startPos.
        notifyListener(NotifyType.NOTIFY_START, httpResult, startLen + contentLengthInt)
        val bufferSize = 8192
        val buffer = ByteArray(8192)
        var bytesRead: Int
        var totalRead = 0
        var process = 0
        val responseData = ByteArrayOutputStream()
        val responseStream: BufferedInputStream
        try {
            responseStream = BufferedInputStream(body.byteStream())
        } catch (e: Exception) {
            httpResult.code = 1007
            httpResult.errorDescribe = "notProcessFile get BufferedInputStream error： $e ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
            return
        }
        try {
            // The whole body is collected in responseData, so memory use grows with the body size;
            // there is no length or integrity check on this path.
            while (true) {
                if (isCanceled) {
                    break
                }
                bytesRead = responseStream.read(buffer, 0, bufferSize)
                if (bytesRead < 0) {
                    httpResult.errorDescribe = "read data < 0"
                    break
                }
                if (bytesRead == 0) {
                    continue
                }
                if (bytesRead > 0) {
                    // Bytes are appended in read order; the buffer is then copied for the
                    // listener, because the next read reuses it.
                    responseData.write(buffer, 0, bytesRead)
                    totalRead += bytesRead
                    val contentLengthLimit = if (contentLength < 0) 0 else contentLengthInt
                    val offset = startLen + totalRead
                    // Example: startPos 0, contentLength 20000 and a first read of 8192 post a
                    // chunk with limit 20000 and offset 8192.
                    if (process != offset) {
                        val limit = contentLengthLimit + startLen
                        val readSize = bytesRead
                        val chunk = buffer.copyOf(readSize)
                        postToListener { block ->
                            block.onDataChunk(mSession, limit, offset, chunk, readSize)
                        }
                    }
                    process = offset
                }
            }
            httpResult.ok = true
            httpResult.errorDescribe = "success"
            // data is only filled on this success path; a failure or a cancel-dropped FINISH
            // leaves it unset for the listener.
            httpResult.data = responseData.toByteArray()
            notifyListener(NotifyType.NOTIFY_FINISH, httpResult)
        } catch (e: Exception) {
            // Any exception during reading is reported as code 1009 with startPos in the
            // description.
            httpResult.code = 1009
            httpResult.errorDescribe = "notProcessFile read failed:$startLen Exception: $e ${e.message}"
            notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
        } finally {
            StreamUtils.closeQuietly(responseData)
            StreamUtils.closeQuietly(responseStream)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // Called by OkHttp when the call fails before a response, so the result below has no
        // status, host or URL fields.
        LegacyLogger.info("OkFullDebug", "onFailure ${call.request()}IOException ${e.message}")
        val listener = mListener
        // A listener that declines further processing receives the raw IOException, and no
        // HttpResult is built.
        if (listener != null && !listener.shouldContinue()) {
            listener.onNetworkError(call, e)
            return
        }
        // Cancellation is detected either from the call or from the exception message and is
        // reported through onStart directly on this thread.
        if (call.isCanceled() || (e.message?.contains("Canceled") == true)) {
            mListener?.onStart(mSession)
            return
        }
        // The call is canceled before the result is built; the failure is then posted with code
        // 1010.
        call.cancel()
        val requestConfig = requestConfigOf(call.request())
        val httpResult = HttpResult()
        val startTime = requestConfig?.startTime ?: 0L
        httpResult.requestTime = startTime
        httpResult.timeConnect = normalizeTime(startTime)
        httpResult.requestDuration = normalizeTime(requestConfig?.elapsed ?: 0L)
        httpResult.code = 1010
        httpResult.errorDescribe = "onFailure IOException :${e.message}"
        httpResult.proxyType = requestConfig?.proxyType
        notifyListener(NotifyType.NOTIFY_FAILED, httpResult)
    }

    /**
     * Runs on the handler thread. It does not recheck the cancel flag, so a notice posted before
     * cancellation is still delivered. code carries the percent from notifyListener and is
     * forwarded only for NOTIFY_START.
     */
    private inner class NotifyRunnable(
        private val type: NotifyType,
        private val result: HttpResult?,
        private val code: Int
    ) : MessageManager.Subscriber() {
        /**
         * Every type except NOTIFY_CANCEL needs a result and is skipped silently when it is null.
         */
        override fun call() {
            when (type) {
                NotifyType.NOTIFY_START -> {
                    if (result == null) {
                        return
                    }
                    // The !! cannot throw here: notifyListener only posts this task when mListener
                    // is non-null, and mListener is a val.
                    mListener!!.onFailure(mSession, code, result)
                }

                NotifyType.NOTIFY_FAILED -> {
                    if (result == null) {
                        return
                    }
                    mListener!!.onSuccess(mSession, result)
                }

                NotifyType.NOTIFY_FINISH -> {
                    if (result == null) {
                        return
                    }
                    mListener!!.onComplete(mSession, result)
                }

                // Only the session is passed for a cancel notice; no result is needed.
                NotifyType.NOTIFY_CANCEL -> mListener!!.onStart(mSession)
                NotifyType.NOTIFY_STATUS -> {
                    if (result == null) {
                        return
                    }
                    mListener!!.onFinish(mSession, result)
                }

                else -> {}
            }
        }
    }


    /**
     * Wraps a listener lambda so postToListener can queue it on the handler; withBlock returns the
     * same instance for chaining.
     */
    inner class BlockTask : MessageManager.Subscriber() {
        lateinit var block: (HttpListener) -> Unit

        fun withBlock(block: (HttpListener) -> Unit): BlockTask {
            this.block = block
            return this
        }

        override fun call() {
            val listener = mListener
            // The block check guards a task that was queued without withBlock; the cancel flag is
            // read again here because cancellation may have happened after posting.
            if (!::block.isInitialized || listener == null || isCanceled) {
                return
            }
            block(listener)
        }
    }
}
