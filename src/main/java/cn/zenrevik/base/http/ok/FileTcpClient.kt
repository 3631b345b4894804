/*
 * Fetches a resource through a TCP relay rather than HTTP: it connects to a configured host on
 * port 80 and writes a request of newline-terminated lines. It then reads a status line that must
 * start with "ok" followed by a decimal body length. Each failure returns the same ResponseBuilder
 * with its own error code and a log line instead of throwing. On success the body is not read
 * here: the builder gets an Okio source over the still-open socket stream, so the socket and
 * streams tracked on the builder stay open for whoever consumes the response.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StringUtils
import okio.buffer
import okio.source
import java.io.BufferedInputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

class FileTcpClient {
    /**
     * Checks run in a fixed order, each with its own code: network 1012, URL 1001, connect 1110,
     * streams 1111, write 1112, status read 1113, status not ok 1114, bare ok 1115, bad length
     * 1116, zero length 1117, source setup 1118, success 200.
     */
    fun fetch(url: String?): HttpResponse {
        LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url)
        val builder = HttpResponse.ResponseBuilder()
        if (!NetworkStateUtil.isNetworkAvailable()) {
            builder.setCode(1012)
            builder.setMessage("FileTcp net unAvailable")
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        if (url.isNullOrEmpty()) {
            builder.setCode(1001)
            builder.setMessage("url Illegal :" + url)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        val requestStart = SystemClock.elapsedRealtime()
        // The relay host comes from server config with a built-in fallback, and the port is always
        // 80.
        val host = ConfMgr.getServerString("file_tcp_proxy", "203.0.113.10")
        builder.setServerIp(host)
        builder.setUrl(url)
        // The socket and each stream are registered on the builder as soon as they exist. This
        // method never closes them, on success or on any of the error returns.
        val socket: Socket = try {
            Socket().apply {
                // Both the read timeout and the connect timeout are 10 s, so a silent relay fails
                // the status-line read with 1113 instead of hanging.
                soTimeout = 10 * 1000
                connect(InetSocketAddress(host, 80), 10 * 1000)
                builder.trackResource(this) // 让别人手动关闭
            }
        } catch (e: Exception) {
            builder.setCode(1110)
            builder.setMessage("FileTcp create socket Exception: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }

        val input: BufferedInputStream = try {
            socket.getInputStream().buffered().also { builder.trackResource(it) } // 让别人手动关闭
        } catch (e: Exception) {
            builder.setCode(1111)
            builder.setMessage("FileTcp socket getStream1 Exception: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        val output: OutputStream = try {
            socket.getOutputStream().also { builder.trackResource(it) }
        } catch (e: Exception) {
            builder.setCode(1111)
            builder.setMessage("FileTcp socket getStream2 Exception: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        //写
        val connectTime = SystemClock.elapsedRealtime() - requestStart

        // connectTime is taken just above, before the write, so it covers connect and stream setup
        // only. The request is four newline-terminated lines: the fixed tokens, the app name, the
        // device id and the URL.
        try {
            val LR = "\n".toByteArray()
            output.write("pro".toByteArray())
            output.write("G".toByteArray())
            output.write(LR)
            output.write(AppInfo2.apkName.toByteArray())
            output.write(LR)
            output.write(AppInfo2.getCarDeviceId().toByteArray())
            output.write(LR)
            output.write(url.toByteArray())
            output.write(LR)
            output.flush()
        } catch (e: Exception) {
            builder.setCode(1112)
            builder.setMessage("FileTcp socket OutputStream write Exception: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        //第一行
        val b = ByteArray(1)
        // The status line is read one byte at a time up to the first newline, and each byte is
        // mapped straight to a char. End of stream also ends the loop and keeps whatever arrived.
        val sb = StringBuilder()
        // Read time starts here, so it spans the status line and source setup but not the body,
        // which the caller reads later.
        val firstLineStart = SystemClock.elapsedRealtime()

        try {
            while (input.read(b) == 1) {
                if (b[0] == '\n'.toByte()) {
                    break
                }
                sb.append(b[0].toInt().toChar())
            }
        } catch (e: Exception) {
            builder.setCode(1113)
            builder.setMessage("FileTcp socket InputStream read firstLine Exception: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        // Trimming drops surrounding spaces and control bytes, so "ok512\r" becomes "ok512".
        val stateLine = sb.toString().trim { it <= ' ' }
        if (!stateLine.startsWith("ok")) {
            // On a rejected status, the next line is appended to sb, which still holds the
            // untrimmed first line. The message therefore carries both lines with no separator.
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
            builder.setCode(1114)
            builder.setMessage("FileTcp socket read stateLine not ok :$sb")
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        // A bare "ok" carries no length, and this client treats it as a failure.
        if (stateLine.length == 2) {
            builder.setCode(1115)
            builder.setMessage("FileTcp socket read success but no body")
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        // The rest of the line is the decimal length, so "ok512" gives "512" and then 512. Text
        // that does not parse yields -1 and fails with 1116.
        val length = stateLine.substring(2)
        val contentLength = StringUtils.parseIntOr(length, -1)
        if (contentLength == -1) {
            builder.setCode(1116)
            builder.setMessage("FileTcp socket read content length error: $length")
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }
        if (contentLength == 0) {
            builder.setCode(1117)
            builder.setMessage("FileTcp socket read content length 0，no body")
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
            return builder
        }

        try {
            // The source wraps the same BufferedInputStream used for the status line. Body bytes
            // it already buffered during the byte-by-byte read are therefore not lost, and the
            // content length tells the caller how many bytes to take.
            builder.setSource(input.source().buffer())
            builder.setContentLength(contentLength)
            builder.setSuccess(true)
            builder.setCode(200)
            builder.setMessage("FileTcp success")
            builder.setConnectTime(connectTime)
            builder.setReadTime(SystemClock.elapsedRealtime() - firstLineStart)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " success")
        } catch (e: Exception) {
            builder.setSuccess(false)
            builder.setCode(1118)
            builder.setMessage("FileTcp socket InputStream covert stream error: " + e + " " + e.message)
            LegacyLogger.info("OkFullDebug", "FileTcpProxy url :" + url + " ERR :" + builder.describe())
        }
        return builder
    }
}
