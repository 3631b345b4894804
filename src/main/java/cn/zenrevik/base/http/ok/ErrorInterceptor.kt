package cn.zenrevik.base.http.ok

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Notes in the request config why an attempt failed (HttpResult.failReason), then lets the
 * failure go on to the interceptors above, which may retry.
 */
class ErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            if (!response.isSuccessful) {
                e(request)?.setFailReason("http ${response.code} ${response.message}")
            }
            return response
        } catch (ex: IOException) {
            e(request)?.setFailReason("${ex.javaClass.simpleName}: ${ex.message}")
            throw ex
        }
    }
}
