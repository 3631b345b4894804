/*
 * Tracks the device's connectivity and reports changes to an optional NetListener. attach stores
 * the Context, registers a receiver for connectivity broadcasts and runs a first check, and every
 * later broadcast calls execute again. execute runs getResult against the ConnectivityManager on
 * the IO dispatcher. Back on the main thread it replaces the cached networkInfo and notifies the
 * listener only when the new status differs by NetworkStatus.equals. The Context stored by attach
 * is shared by getResult and release, and release unregisters the receiver.
 */
package cn.zenrevik.base.util.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.zenrevik.base.log.KwLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网络实现
 */
class NetworkStateImpl(val listener: NetListener?) : NetController {

    private var job: Job? = null
    private var context: Context? = null
    /**
     * Lazy single instance, so attach and release register and unregister the same object.
     */
    private val receiver by lazy {
        NetworkBroadcastReceiver()
    }
    /**
     * Starts with available = false and wifi = false, so a first check that finds no network sends
     * no callback.
     */
    private var networkInfo = NetworkStatus()

    private class NetworkStateExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            KwLogger.info("NetworkStateUtil", " updateNetWorkInfo error ${exception.message}")
        }

    }

    /**
     * Main.immediate runs the launch body at once when already on the main thread. SupervisorJob
     * keeps the scope usable after a failed check, and the handler logs that failure.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main.immediate
                + SupervisorJob()
                + NetworkStateExceptionHandler()
    )

    override fun execute() {
        // Cancelling the earlier check first means a burst of broadcasts delivers only the latest
        // result. withContext drops its value if the job was cancelled meanwhile, so a stale
        // status never overwrites networkInfo.
        job?.cancel()
        job = scope.launch {
            val result = withContext(Dispatchers.IO) {
                getResult()
            }
            // Compares only available and wifi. For example, a move from 4G to 5G leaves both
            // true/false unchanged, so neither the cache nor the listener is updated.
            if (result != networkInfo) {
                networkInfo = result
                listener?.onResult(networkInfo)
            }
        }
    }

    /**
     * Before attach the context is null, so this returns the default status. Any exception is
     * logged and the partly filled status is returned.
     */
    override fun getResult(): NetworkStatus {
        val ni = NetworkStatus()
        try {
            val cm = context?.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as? ConnectivityManager
            var networkInfo: NetworkInfo? = cm?.activeNetworkInfo
            // A network that exists but is not connected or not available counts as no network,
            // leaving ni at its defaults.
            if (networkInfo?.isConnected == false || networkInfo?.isAvailable == false) {
                networkInfo = null
            }
            if (networkInfo != null) {
                ni.available = true
                ni.accessPointName = networkInfo.typeName
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        ni.setWifi()
                        ni.typeId = NetworkStatus.NETWORK_WIFI
                        ni.typeName = "WIFI"
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        ni.setMobile()
                        // The mobile type id, name and operator id come from a second lookup of
                        // the active network's subtype.
                        NetworkTypeMapper.fillNetworkType(context, ni)
                    }
                    else -> {
                        ni.typeId = NetworkStatus.NETWORK_UNKNOWN
                        ni.typeName = "UNKNOW"
                    }
                }
            }
        } catch (e: Throwable) {
            val msg = e.message
            KwLogger.info(NET_WORK_LOG_TAGS, " fetchNetworkInfoImmediate error $msg")
        }
        return ni
    }


    /**
     * 绑定监听
     * @param context Context
     */
    override fun attach(context: Context) {
        try {
            KwLogger.info(NET_WORK_LOG_TAGS, " attach NetworkStateImpl")
            this.context = context
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // If registering throws, the error is logged and the first execute is skipped.
            context.registerReceiver(receiver, filter)
            execute()
        } catch (e: Exception) {
            KwLogger.info(NET_WORK_LOG_TAGS, " attach error ${e.message}")
        }
    }

    /**
     * 释放广播监听器
     */
    override fun release() {
        try {
            KwLogger.info(NET_WORK_LOG_TAGS, " release NetworkStateImpl")
            // Uses the Context saved by attach. Unregistering a receiver that was never registered
            // throws, which is caught and logged.
            context?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            KwLogger.info(NET_WORK_LOG_TAGS, " release error ${e.message}")
        }
    }


    inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            execute()
        }
    }

    companion object {
        private const val NET_WORK_LOG_TAGS = "NetworkStateUtil"
    }

}
