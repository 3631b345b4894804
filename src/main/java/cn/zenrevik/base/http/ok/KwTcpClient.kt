/*
 * Sends a GET or POST through a TCP relay and returns the whole reply body in memory. The request
 * is newline-terminated lines of fixed tokens, the app name, the device id and the URL. With a
 * body, a length line and the raw body follow. The reply is a status line starting with "ok",
 * optionally followed by a decimal length, and then exactly that many body bytes. Failures come
 * back as RequestResult.failure with a distinct code instead of exceptions. Once the socket is
 * being created, a finally block closes it and both streams before the result is returned.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StreamUtils
import cn.zenrevik.base.util.StringUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

internal class KwTcpClient {

    /**
     * A null body selects GET, and any non-null body selects POST, even an empty one.
     */
    fun sendRequest(url: String?, body: ByteArray?): HttpResponse {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return HttpResponse.RequestResult.failure("KwTcp net unAvailable", 1012)
        }
        if (url == null) {
            return HttpResponse.RequestResult.failure("KwTcp url Illegal null", 1001)
        }
        val requestStart = SystemClock.elapsedRealtime()

        // These are nullable vars declared outside the try so the finally block can close whatever
        // was opened before a failure.
        var socket: Socket? = null
        var input: InputStream? = null
        var output: OutputStream? = null
        return try {
            try {
                val host = ConfMgr.getServerString(
                    "kwtcp_proxy_server",
                    "203.0.113.10"
                )
                socket = Socket()
                // The read and connect timeouts are both 10 s. A read timeout surfaces as failure
                // 1104 or 1108, depending on whether it hits the status line or the body.
                socket.soTimeout = 10 * 1000
                socket.connect(InetSocketAddress(host, 80), 10 * 1000)
            } catch (e: Exception) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp create socket Exception: " + e + " " + e.message,
                    1101
                )
            }
            try {
                input = socket.getInputStream()
            } catch (e: Exception) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket getStream Exception: " + e + " " + e.message,
                    1102
                )
            }
            try {
                output = socket.getOutputStream()
            } catch (e: Exception) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket getStream Exception: " + e + " " + e.message,
                    1102
                )
            }

            //写
            try {
                // 请求: proG/proP, 安装来源, 设备id, url, POST时再加 body 长度与 body, 各自换行
                val LR = "\n".toByteArray()
                output.write("pro".toByteArray())
                if (body != null)
                {
                    output.write("P".toByteArray())
                } else {
                    output.write("G".toByteArray())
                }
                output.write(LR)

                output.write(AppInfo2.apkName.toByteArray())
                output.write(LR)
                output.write(AppInfo2.getCarDeviceId().toByteArray())
                output.write(LR)

                output.write(url.toByteArray())
                output.write(LR)

                // For POST, the length line is the body size in decimal. A 5-byte body writes "5",
                // a newline, the 5 bytes and a final newline.
                if (body != null) {
                    output.write(body.size.toString().toByteArray())
                    output.write(LR)
                    output.write(body)
                    output.write(LR)
                }

                output.flush()
            } catch (e: Exception) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket OutputStream write Exception: " + e + " " + e.message,
                    1103
                )
            }

            //读
            //第一行
            val b = ByteArray(1)
            // The status is read byte by byte from the unbuffered socket stream. This way, no body
            // bytes are consumed before the length is known.
            val sb = StringBuilder()
            try {
                while (input.read(b) == 1) {
                    if (b[0] == '\n'.toByte()) {
                        break
                    }
                    sb.append(b[0].toInt().toChar())
                }
            } catch (e: Exception) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket InputStream read firstLine Exception: " + e + " " + e.message,
                    1104
                )
            }
            // Trimming removes a trailing carriage return or spaces before the prefix and length
            // are checked.
            val stateLine = sb.toString().trim { it <= ' ' }
            if (!stateLine.startsWith("ok")) {
                // The extra line only enriches the error message. It is appended to the untrimmed
                // first line without a separator.
                try {
                    while (input.read(b) == 1) {
                        if (b[0] == '\n'.toByte()) {
                            break
                        }
                        sb.append(b[0].toInt().toChar())
                    }
                } catch (e: Exception) {
                    // 只为补全错误信息, 读失败可忽略
                }
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket read stateLine not ok :$sb",
                    1105
                )
            }
            // Unlike the streaming client, a bare "ok" counts as a success here, with a null body
            // and readTime 0.
            if (stateLine.length == 2) {
                val connectTime = SystemClock.elapsedRealtime() - requestStart
                return HttpResponse.RequestResult.success(null, connectTime, 0)
            }

            //parse length
            val length = stateLine.substring(2)
            // For example, "ok20000" gives 20000. Text that does not parse yields -1, and any
            // negative value fails with 1107.
            val contentLength = StringUtils.parseIntOr(length, -1)
            if (contentLength < 0) {
                return HttpResponse.RequestResult.failure(
                    "KwTcp socket read content length <0 $length",
                    1107
                )
            }
            if (contentLength == 0) {
                val connectTime = SystemClock.elapsedRealtime() - requestStart
                return HttpResponse.RequestResult.success(null, connectTime, 0)
            }

            val bodyOut = ByteArrayOutputStream()
            val chunk = ByteArray(8 * 1024)
            //循环多读一点 保证读完 body内容 contentLength
            var done = 0
            var connectTime = 0L
            // The loop runs until exactly contentLength bytes are collected, asking for at most 8
            // KiB per read. For 20000 bytes, full reads go 8192, 8192, 3616; shorter reads simply
            // add iterations.
            while (done < contentLength) {
                val need = minOf(chunk.size, contentLength - done)
                try {
                    val read = input.read(chunk, 0, need)
                    // A negative read means the relay closed early, and the message records how
                    // far the read got, for example 3000/20000.
                    if (read < 0) {
                        return HttpResponse.RequestResult.failure(
                            "KwTcp socket read content: end of stream at $done/$contentLength",
                            1108
                        )
                    }
                    bodyOut.write(chunk, 0, read)
                    done += read
                    // connectTime is set once, when the first body chunk arrives. Here it
                    // therefore spans connect, write, the status line and that first read.
                    if (connectTime <= 0L) {
                        connectTime = SystemClock.elapsedRealtime() - requestStart
                    }
                } catch (e: Exception) {
                    return HttpResponse.RequestResult.failure(
                        "KwTcp socket read content:" + e.message,
                        1108
                    )
                }
            }
            val readBuff = bodyOut.toByteArray()
            // readTime is the remainder after connectTime. If the first chunk lands at 120 ms and
            // the body finishes at 450 ms, connectTime is 120 and readTime is 330.
            val readTime = SystemClock.elapsedRealtime() - requestStart - connectTime
            return HttpResponse.RequestResult.success(readBuff, connectTime, readTime)
        } finally {
            // This runs for every return inside the try, failures included. Closing is possible
            // because the body has already been copied into memory.
            StreamUtils.closeQuietly(socket)
            StreamUtils.closeQuietly(output)
            StreamUtils.closeQuietly(input)
        }
    }
}
