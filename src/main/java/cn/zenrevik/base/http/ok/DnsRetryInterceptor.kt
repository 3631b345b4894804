/*
 * OkHttp interceptor that retries a request once after an IOException. When the RequestConfig
 * allows a DNS proxy, it resolves the host through HttpDns, falling back to DnsLookup, rewrites
 * the URL to that IP and keeps the original Host header. Otherwise, for HTTPS with proxy fallback
 * allowed, it retries over plain HTTP. A non-successful response that came without an exception is
 * returned as is.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.http.DnsLookup
import cn.zenrevik.base.log.LegacyLogger
import httpdns.HttpDnsClient
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * DNS 重试拦截器
 */
class DnsRetryInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val config = e(request)
        var needRetry = false
        var response: Response? = null

        try {
            // 发起请求并检查是否成功
            response = chain.proceed(request)
            // A non-2xx response leaves needRetry false and is returned unchanged at the end.
            if (response.isSuccessful) {
                return response
            }
        } catch (e: Exception) {
            // 仅 IOException 需要重试
            needRetry = e is IOException
        }

        // The two retry paths exclude each other. If the DNS-proxy condition holds but no IP is
        // found, the HTTP fallback is not tried and the request is simply repeated at the end.
        if (needRetry) {
            // DNS 代理重试,跳过 resua.zenrevik.cn
            if (config != null && config.isDnsProxyEnabled() && !config.isNoProxy() &&
                !request.url.toString().contains("resua.zenrevik.cn")) {

                // 创建新配置,强制使用 DNS 代理
                val builder = config.newBuilder()
                builder.setProxyType(ProxyType.DNS_PROXY.name)
                builder.setStartTime(SystemClock.elapsedRealtime())
                val newConfig = builder.build()

                val originalHost = request.url.host

                var serverInfo: DnsLookup.DnsServerInfo? = null

                // 通过 HttpDns 解析
                val httpDnsResponse = HttpDnsClient.getInstance().resolve(originalHost)

                // 尝试获取最优 IP
                if (httpDnsResponse != null) {
                    val domainInfo = httpDnsResponse.getDomainInfo()
                    if (domainInfo != null) {
                        val ipInfo = domainInfo.getBestIpInfo()
                        if (ipInfo != null) {
                            serverInfo = DnsLookup.DnsServerInfo(
                                ipInfo.getIp(),
                                false,
                                null
                            )
                        }
                    }
                }

                // 降级到 DnsLookup
                if (serverInfo == null || serverInfo.serverIp.isNullOrEmpty()) {
                    // Reached when HttpDns gave no response, no domain info, no best IP, or an
                    // empty IP string.
                    serverInfo = DnsLookup.getInstance().getDnsServerInfo(originalHost)
                }

                // 如果获取到 IP,构建新 URL
                if (serverInfo != null && !serverInfo.serverIp.isNullOrEmpty()) {
                    // IPv6 - 加方括号
                    if (serverInfo.serverIp!!.contains(":")) {
                        // Example: 2001:db8::1 becomes [2001:db8::1], so its colons are not read
                        // as a port separator.
                        serverInfo.serverIp = "[" + serverInfo.serverIp + "]"
                    }

                    // 构建新 URL
                    val originalUrl = request.url.toUrl()
                    val newUrlBuilder = StringBuilder()
                    newUrlBuilder.append(originalUrl.getProtocol())
                    newUrlBuilder.append("://").append(serverInfo.serverIp)

                    // 端口
                    if (originalUrl.getPort() != -1) {
                        // getPort() is -1 when the URL has no explicit port, so default ports stay
                        // implicit.
                        newUrlBuilder.append(":").append(originalUrl.getPort())
                    }

                    // Path
                    newUrlBuilder.append(originalUrl.getPath())

                    // Query
                    if (originalUrl.getQuery() != null) {
                        newUrlBuilder.append("?").append(originalUrl.getQuery())
                    }

                    val newUrlString = newUrlBuilder.toString()
                    LegacyLogger.info("OkFullDebug", "newUrl : $newUrlString replace : ${request.url}")

                    // 构建新请求并应用新配置
                    val newRequestBuilder = f(request.newBuilder().url(newUrlString), newConfig)

                    // 保留原始 Host header
                    newRequestBuilder.header("Host", originalHost)

                    // 执行重试
                    return chain.proceed(newRequestBuilder.build())
                }
            } else if (request.url.isHttps &&
                config != null &&
                config.isProxyFallbackAllowed() &&
                !config.isNoProxy()) {

                // HTTPS 失败时改用 HTTP 重试
                val newUrl = request.url.newBuilder()
                    .scheme("http")
                    .build()

                // Only the scheme changes and the original config is reused. A default 443 port
                // becomes http's default 80, while an explicit non-default port is kept.
                val newRequest = f(request.newBuilder().url(newUrl), config)

                return chain.proceed(newRequest.build())
            }
        }

        // 默认返回首次请求的响应
        if (response == null) {
            // Runs when the first attempt threw and no retry path returned. The result or
            // exception of this second attempt goes straight to the caller.
            return chain.proceed(request)
        }
        return response
    }
}
