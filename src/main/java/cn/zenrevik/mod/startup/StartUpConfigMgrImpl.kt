/*
 * Loads the start-up configuration in two stages on an IO coroutine, first from an encrypted cache
 * entry and then from a network request through OpenApi, with each stage replacing the held
 * config. getStartUpConfig returns whatever the latest finished stage produced. A notifier that
 * hands the config to start-up listeners is registered only after both stages.
 */
package cn.zenrevik.mod.startup

import app.cgi.SimpleRequest
import cache.CacheManager
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.CacheKeyUtils
import cn.zenrevik.base.util.CryptUtils
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.open.DataCallback
import cn.zenrevik.open.OpenApi
import cn.zenrevik.unkeep.base.http.HttpPathUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.StartUpListener
import java.net.URLDecoder
import org.json.JSONObject

class StartUpConfigMgrImpl: StartUpProvider {
    companion object {
    }

    /**
     * Starts as a default instance, so getStartUpConfig returns a value before any loading
     * finishes.
     */
    private var config: StartUpConfig = StartUpConfig()
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    private fun parseConfig(s: String): StartUpConfig {
        return try {
            val jsonObject = JSONObject(s)
            // Any parse failure or missing data gives a default config instead of throwing.
            StartUpConfigParser.parseStartUpConfig(jsonObject).getData() ?: StartUpConfig()
        } catch (e: Exception) {
            StartUpConfig()
        }
    }

    private suspend fun requestConfigAsync(): ApiResult<StartUpConfig> = suspendCoroutine { continuation ->
        OpenApi.requestStartUpConfig(StartUpConfigCallback(continuation))
    }

    override fun init() {
        fetchStartUpConfig()
    }


    fun fetchStartUpConfig() {
        // Each call creates a new scope. An exception in any step is logged by exceptionHandler,
        // and the remaining steps are skipped, including the observer registration.
        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val request = SimpleRequest()
            val key = CacheKeyUtils.getRequestKey(request)
            if (CacheManager.getInstance().exists("QUKU_CACHE", key)) {
                val cacheText = CacheManager.getInstance().getText("QUKU_CACHE", key)
                // The cached text is URL-decoded before decryption, and decryption gets the root
                // directory path as its second argument.
                val decoded = URLDecoder.decode(cacheText)
                val json = CryptUtils.decrypt(decoded, HttpPathUtil.getRootDir())
                config = parseConfig(json)
                KwLogger.info("StartUpConfig", "cache config $config")
            }
            val configResult = requestConfigAsync()
            // The network config is kept only when its data is non-null and the result reports
            // success; otherwise the cached or default config stays.
            configResult.getData()?.takeIf { configResult.isSuccess() }?.let {
                config = it
                KwLogger.info("StartUpConfig", "new config $config")
            }
            // Registered only after both stages, so listeners notified later see the network
            // config whenever one arrived.
            MessageManager.getInstance().addObserver(MessageType.openType, StartUpConfigNotifier(this@StartUpConfigMgrImpl))
        }
    }

    override fun getStartUpConfig(): StartUpConfig {
        return config
    }

    override fun release() {
    }



    private class StartUpConfigCallback(private val continuation: Continuation<ApiResult<StartUpConfig>>) : DataCallback<StartUpConfig> {


        override fun deliver(respone: ApiResult<StartUpConfig>) {
            continuation.resume(respone)
        }

    }


    /**
     * Installed under the standard CoroutineExceptionHandler key, so the launched coroutine sends
     * uncaught exceptions here, where they are only logged.
     */
    private class ExceptionHandler(key: CoroutineContext.Key<CoroutineExceptionHandler>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            KwLogger.info("NetworkStateUtil", " StartUpConfigMgrImpl error ${exception.message}")
        }
    }

    private class StartUpConfigNotifier(private val impl: StartUpConfigMgrImpl) : MessageManager.TypedMessageSubscriber<StartUpListener>() {
        override fun call() {
            // Reads config at dispatch time, so it passes the latest value, not one captured at
            // registration.
            ob.onConfigLoaded(impl.config)
        }

    }
}
