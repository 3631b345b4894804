/*
 * OkHttp interceptor that retries at most once after an unsuccessful response that has a
 * RequestConfig, checking three cases in order. A 416 on a resumable download truncates the save
 * file and restarts from byte 0. A 403 for a blacklisted host retries with the proxy forced off. A
 * redirect is followed by hand when the config follows redirects. The retried response is returned
 * without further checks here; every other case returns the original response.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.log.LegacyLogger
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.canReuseConnectionFor
import okhttp3.internal.closeQuietly
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.io.RandomAccessFile

/**
 * 重定向重试拦截器
 */
class RedirectRetryInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 发起请求并检查是否成功
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            return response
        }

        // 获取 RequestConfig
        val config = e(request)
        // Without a RequestConfig, none of the three retries applies.
        if (config == null) {
            return response
        }

        // Range 416 处理
        if (response.code == 416 && config.isResumable()) {
            // 清空本地文件
            val filePath = config.getSavePath()

            // A failure to truncate is only printed, and the restart is still sent.
            if (!filePath.isNullOrEmpty()) {
                try {
                    RandomAccessFile(filePath, "rw").use { raf ->
                        raf.setLength(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 创建新配置:重置 range,从头请求
            val builder = config.newBuilder()
            builder.setStartPos(0)
            builder.setFileLength(0)
            builder.setResume(true)
            // Asks for the whole file from offset 0, matching the emptied file and the zeroed
            // start position and file length.
            builder.addHeader("Range", "bytes=0-")
            builder.setStartTime(SystemClock.elapsedRealtime())
            val newConfig = builder.build()

            // Closed before the new proceed so the failed response's resources are released.
            response.closeQuietly()

            // 重新发起请求
            return chain.proceed(f(request.newBuilder(), newConfig).build())
        }

        // 403 处理 - 禁用代理
        if (response.code == 403) {
            val host = config.getUrl()?.host
            // For a host that is not blacklisted, a 403 falls through to the redirect check. There
            // it is returned unchanged, since a 403 is not a redirect.
            if (ProxyBlacklist.isBlacklisted(host)) {
                response.closeQuietly()

                ProxyBlacklist.record(true)

                val builder = config.newBuilder()
                builder.setForceNoProxy(true)
                builder.setStartTime(SystemClock.elapsedRealtime())
                val newConfig = builder.build()

                LegacyLogger.info("OkFullDebug", "403 forceNoProxy :${newConfig.getUrl()}")

                val retryRequestBuilder = f(request.newBuilder(), newConfig)

                // 重新发起请求
                return chain.proceed(retryRequestBuilder.build())
            }
        }

        // 重定向处理
        if (response.isRedirect && config.isFollowRedirect()) {
            val locationRequest = response.request

            val location = response.header("Location")
            if (location == null || location.isEmpty()) {
                return response
            }

            // 解析重定向地址
            val originalUrl = response.request.url
            val redirectUrl = originalUrl.resolve(location)

            // resolve() gives null when Location cannot form an HTTP(S) URL, such as an ftp: link.
            // In that case the redirect response itself is returned.
            if (redirectUrl == null) {
                return response
            }

            LegacyLogger.info("OkFullDebug", "redirect location :$redirectUrl")

            val newRequestBuilder = request.newBuilder()

            // 方法处理
            val method = locationRequest.method
            // Follows OkHttp's redirect rules. Example: a POST with 302 becomes a GET without a
            // body and drops the body headers, while a POST with 307 or 308 keeps its method and
            // body. Methods that take no body, such as GET, are left as they are.
            if (HttpMethod.permitsRequestBody(method)) {
                val keepMethod = response.code == 307 || response.code == 308
                val maintainBody = HttpMethod.redirectsWithBody(method) || keepMethod

                if (HttpMethod.redirectsToGet(method) && !keepMethod) {
                    newRequestBuilder.method("GET", null)
                } else {
                    // Method and body come from response.request, the request as it was sent.
                    // Headers and the rest come from this interceptor's request.
                    val body = if (maintainBody) locationRequest.body else null
                    newRequestBuilder.method(method, body)
                }

                if (!maintainBody) {
                    // 移除 body 相关的 headers
                    newRequestBuilder.removeHeader("Transfer-Encoding")
                    newRequestBuilder.removeHeader("Content-Length")
                    newRequestBuilder.removeHeader("Content-Type")
                }
            }

            // 跨主机重定向时移除 Authorization header
            if (!response.request.url.canReuseConnectionFor(redirectUrl)) {
                newRequestBuilder.removeHeader("Authorization")
            }

            response.closeQuietly()

            // 创建新配置,更新 url 和开始时间
            val builder = config.newBuilder()
            builder.setUrl(redirectUrl.toString())
            builder.setStartTime(SystemClock.elapsedRealtime())
            val newConfig = builder.build()

            f(newRequestBuilder.url(redirectUrl), newConfig)

            // 重新发起请求
            return chain.proceed(newRequestBuilder.build())
        }

        // 返回原始响应
        return response
    }
}
