/*
 * Tracks the device's connectivity on API 24 and later and reports changes to an optional
 * listener. attach stores the context and registers a NetworkCallback. Availability and capability
 * changes call execute directly, while a loss is routed through MessageManager, which later calls
 * execute. execute reads the active network on the IO dispatcher through getResult. Back on the
 * main dispatcher, it passes the status to the listener only when it differs from the last one
 * kept. release sets a flag that stops new fetches, cancels the pending one and unregisters the
 * callback.
 */
package cn.zenrevik.base.util.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.core.messagemgr.MessageManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@RequiresApi(Build.VERSION_CODES.N)
class NetworkStateApi24Impl(private val listener: NetListener?) : NetController {

    /**
     * Logs any exception that escapes a fetch coroutine. It is registered under the standard
     * handler key, so the scope picks it up.
     */
    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {

            KwLogger.info("NetworkStateUtil", " updateNetWorkInfo error ${exception.message}")
        }

    }

    /**
     * Main.immediate runs a launch in place when already on the main thread. SupervisorJob keeps
     * one failed fetch from cancelling the scope, so later execute calls still work.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main.immediate + SupervisorJob() +
                CoroutineErrorHandler(CoroutineExceptionHandler)
    )

    /**
     * Last status given to the listener. It starts as a default NetworkStatus, so a first fetch
     * equal to that default notifies no one.
     */
    private var networkInfo = NetworkStatus()

    /**
     * Only the newest fetch may publish, because execute cancels the previous job before launching
     * another.
     */
    private var fetchJob: Job? = null

    /**
     * Written by release and read by execute, which network callbacks may call from another
     * thread.
     */
    @Volatile
    private var released = false

    /**
     * Queued on MessageManager; when the manager calls it, it starts a fresh fetch on its owner.
     */
    private class FetchNetworkInfoTask(private val owner: NetworkStateApi24Impl) :
        MessageManager.MessageSubscriber() {
        override fun call() {
            owner.execute()
        }
    }

    private inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            KwLogger.info("NetworkStateUtil", "onAvailable: 网络已链接")

            execute()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            //网络断开时，发送到消息队列，再更新一次网络状态
            KwLogger.info("NetworkStateUtil", "onLost: 网络已断开")

            // Instead of fetching at once, the refresh is handed to MessageManager under id 50 and
            // runs when the manager delivers the subscriber.
            MessageManager.getInstance()
                .addSubscriberForId(
                    50,
                    FetchNetworkInfoTask(this@NetworkStateApi24Impl)
                )
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            KwLogger.info(
                "NetworkStateUtil",
                "onCapabilitiesChanged networkCapabilities $networkCapabilities"
            )
            execute()
        }

        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
            // Only logs; link changes start no fetch.
            super.onLinkPropertiesChanged(network, linkProperties)
            KwLogger.info(
                "NetworkStateUtil",
                "onLinkPropertiesChanged: $linkProperties"
            )
        }
    }

    /**
     * Lazy, so attach and release use the same instance, which unregisterNetworkCallback needs to
     * match the registration.
     */
    private val networkCallback by lazy {
        NetworkCallbackImpl()
    }

    private var context: Context? = null

    fun getListener(): NetListener? {
        return listener
    }

    override fun attach(context: Context) {
        try {
            this.context = context
            released = false
            KwLogger.info("NetworkStateUtil", " attach NetworkStateApi24Impl")
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            // Matches networks that have internet capability on any one of the listed transports.
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                .build()
            manager.registerNetworkCallback(networkRequest, networkCallback)
        } catch (e: Exception) {
            // Failures are only logged; the stored context and the cleared flag stay set.
            KwLogger.info("NetworkStateUtil", " attach error ${e.message}")
        }
    }

    override fun execute() {
        // After release no new fetch starts, so late callbacks are ignored.
        if (released) return
        fetchJob?.cancel()
        fetchJob = scope.launch {
            val networkInfo = withContext(Dispatchers.IO) {
                getResult()
            }
            // Compared with equals, so two identical results in a row, for example two Wi-Fi
            // fetches, reach the listener once.
            if (networkInfo != this@NetworkStateApi24Impl.networkInfo) {
                this@NetworkStateApi24Impl.networkInfo = networkInfo
                getListener()?.onResult(this@NetworkStateApi24Impl.networkInfo)
            }
        }
    }

    /**
     * Builds a new status on each call. The default NetworkStatus comes back when the context is
     * null, there is no active network, internet or validation is missing, or anything throws.
     */
    override fun getResult(): NetworkStatus {
        val result = NetworkStatus()
        try {


            val c = context
            fun fetchNetworkInfoImmediate() {
                val manager = c?.getSystemService(Context.CONNECTIVITY_SERVICE)
                        as? ConnectivityManager
                val network = manager?.activeNetwork
                val innerNetworkCapabilities = manager?.getNetworkCapabilities(network)


                KwLogger.info(
                    "NetworkStateUtil",
                    "innerNetworkCapabilities $innerNetworkCapabilities"
                )
                innerNetworkCapabilities?.run {
                    if (!hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                        !hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    ) {
                        // Inside the inline run, this returns from fetchNetworkInfoImmediate and
                        // leaves result at its defaults.
                        return
                    }
                    when {
                        // Branch order settles overlaps: a network with both Wi-Fi and cellular
                        // transports is reported as Wi-Fi.
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            result.available = true
                            result.setWifi()
                            result.typeId = 5
                            result.typeName = "WIFI"
                        }

                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            result.available = true
                            result.setMobile()
                            NetworkTypeMapper.fillNetworkType(c, result)
                        }

                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            result.available = true
                            result.typeId = 6
                            result.typeName = "ETHERNET"
                        }

                        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                            result.available = true
                            result.typeId = 7
                            result.typeName = "BLUETOOTH"
                        }

                        else -> {

                            // Reached by a validated network with none of these transports, such
                            // as one reporting only VPN, which is marked unavailable.
                            result.available = false
                            result.typeId = 0
                            result.typeName = "UNKNOW"
                        }
                    }
                }

            }

            fetchNetworkInfoImmediate()

        } catch (e: Throwable) {
            KwLogger.info(
                "NetworkStateUtil", " fetchNetworkInfoImmediate error ${e.message}"
            )
        }
        return result
    }

    override fun release() {
        // Set first, so execute calls that begin after this point return early.
        released = true
        fetchJob?.cancel()
        fetchJob = null
        try {
            KwLogger.info("NetworkStateUtil", " release NetworkStateApi24Impl")
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            // Passes the same lazy callback used for registration. If it was never registered, the
            // resulting exception is caught and logged.
            manager?.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            KwLogger.info("NetworkStateUtil", " release error ${e.message}")
        }
    }


}
