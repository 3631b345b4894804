package sdk

import android.os.Build
import android.util.Log
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The host app's usage statistic (OpenApi.recordStat): init keeps the host's app key, the address
 * its statistics go to and the source it names; start sends one start record there (app key,
 * source, device model, time) on a background thread. Without init, or with an empty address,
 * nothing is sent.
 */
object StatSdk {
    private const val TAG = "StatSdk"

    @Volatile
    private var appKey: String? = null

    @Volatile
    private var statsUrl: String? = null

    @Volatile
    private var source: String? = null

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    fun init(appKey: String?, statsUrl: String?, source: String?) {
        this.appKey = appKey
        this.statsUrl = statsUrl
        this.source = source
    }

    fun start() {
        val url = statsUrl
        if (url.isNullOrEmpty()) {
            Log.w(TAG, "start without a statistics address")
            return
        }
        val body = FormBody.Builder()
            .add("appkey", appKey ?: "")
            .add("source", source ?: "")
            .add("model", Build.MODEL ?: "")
            .add("time", System.currentTimeMillis().toString())
            .build()
        Thread({
            try {
                client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
                    Log.i(TAG, "start record sent: " + response.code)
                }
            } catch (e: Exception) {
                Log.w(TAG, "start record failed: " + e.message)
            }
        }, "StatSdk").start()
    }
}
