package cn.zenrevik.base.http.ok

import cn.zenrevik.base.http.HttpListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and tells the listener how much of it has been sent
 * (onProgress(session, sent, total)), until the session is cancelled.
 */
class ProgressRequestBody(
    private val session: OkHttpSession,
    private val body: RequestBody,
    private val listener: HttpListener
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            private var sent = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                sent += byteCount
                if (!session.isCanceled()) {
                    listener.onProgress(session, sent, total)
                }
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
