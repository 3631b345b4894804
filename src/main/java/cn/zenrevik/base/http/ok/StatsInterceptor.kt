package cn.zenrevik.base.http.ok

import cn.zenrevik.base.log.LegacyLogger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The last interceptor before the network: stamps in the request config when the response
 * arrived, which gives HttpResult.requestDuration.
 */
class StatsInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val config = e(request)
        if (config != null) {
            config.recordResponse()
            LegacyLogger.info("OkFullDebug", "response ${response.code} in ${config.elapsed} ms from ${config.serverHost} for ${request.url}")
        }
        return response
    }
}
