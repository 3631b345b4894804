/*
 * Streams a file as an upload body: LogRecord.PREFIX, then the file's bytes Base64-encoded without
 * line breaks and URL-encoded, then LogRecord.SUFFIX. The encoding is done one buffer at a time,
 * so the file is never loaded whole.
 */
package cn.zenrevik.base.http.ok

import android.util.Base64
import cn.zenrevik.base.log.sevicelevel.bean.LogRecord
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder

class FileRequestBody(private val file: File) : RequestBody() {
    override fun contentType(): MediaType? {
        return "application/octet-stream".toMediaType()
    }

    override fun contentLength(): Long {
        // -1 tells OkHttp the length is unknown, because the encoded size is not computed in
        // advance.
        return -1
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(LogRecord.PREFIX.toByteArray(charset("UTF-8")))
        val buffer = ByteArray(8192)
        FileInputStream(file).use { fileIn ->
            BufferedInputStream(fileIn).use { bis ->
                var count: Int
                var carry = 0

                while (bis.read(buffer, carry, buffer.size - carry).also { count = it } != -1) {
                    val total = carry + count
                    // Each pass encodes only a multiple of 3 bytes, so no chunk produces '='
                    // padding in mid-stream. Example: a full 8192-byte buffer encodes 8190 bytes
                    // and moves the last 2 to the front, and the next read fills in after them.
                    val usable = total - total % 3
                    val encoded: ByteArray = Base64.encode(buffer, 0, usable, Base64.NO_WRAP)
                    // URL encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D.
                    val urlEncoded: String = URLEncoder.encode(String(encoded, charset("UTF-8")), "UTF-8")
                    sink.write(urlEncoded.toByteArray(charset("UTF-8")))
                    carry = total - usable
                    System.arraycopy(buffer, usable, buffer, 0, carry)
                }
                // The 1 or 2 leftover bytes are encoded last, which gives the only padding in the
                // output.
                if (carry > 0) {
                    val encoded: ByteArray = Base64.encode(buffer, 0, carry, Base64.NO_WRAP)
                    val urlEncoded: String = URLEncoder.encode(String(encoded, charset("UTF-8")), "UTF-8")
                    sink.write(urlEncoded.toByteArray(charset("UTF-8")))
                }
            }
        }
        sink.write(LogRecord.SUFFIX.toByteArray(charset("UTF-8")))
    }
}
