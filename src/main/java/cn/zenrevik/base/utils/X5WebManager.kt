/*
 * Sets up the Tencent X5 (TBS) web engine once and reports through a callback whether the X5 view
 * or the system WebView will be used. initX5Environment skips work when already set up and reports
 * failure for channels listed in tbsConfig. Otherwise it configures QbSdk on an IO coroutine. The
 * SDK's view-init callback, or any thrown error, ends in onInitFinish, which picks the WebView
 * mode, sets the initialized flag and invokes the caller's callback. tbsConfig is read during that
 * setup, so setTbsConfig must come first to take effect.
 */
package cn.zenrevik.base.utils

import android.content.Context
import android.text.TextUtils
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.AppConfig
import com.zenrevik.h5.KuwoTbsLogClient
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.QbSdk.PreInitCallback
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * X5 浏览器管理器
 *
 */
object X5WebManager{

    private var initialized = false

    private var tbsConfig = TbsConfig()

    /**
     * 初始化x5配置(目前只是用这三个性能优化开关)
     */
    private fun initTbsSettings() {
        try {
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_private_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
        } catch (e: Throwable) {
            KwLogger.error("X5WebManager", "initTbsSetting error "+e.message)
        }
    }

    /**
     * A false result forces QbSdk onto the system WebView and a true result lifts that, before the
     * caller hears the result.
     */
    private fun onInitFinish(success: Boolean, callback: (success: Boolean) -> Unit) {
        if (success) {
            QbSdk.unForceSysWebView()
        } else {
            QbSdk.forceSysWebView()
        }
        this.initialized = true
        KwLogger.info("X5WebManager", "onInitFinish success:$success")
        callback.invoke(success)
    }

    /**
     * 在初始化的时候进行调用。
     */
    fun initX5Environment(context: Context, callback: (success: Boolean) -> Unit) {
        // When already set up, this returns without calling callback, so callers get no result in
        // that case.
        if (initialized || QbSdk.isTbsCoreInited()) {
            initialized = true
            return
        }
        val channel = AppConfig.getChannelName()
        // An empty or null channel name never matches, so only a listed, non-empty channel skips
        // X5.
        if (!TextUtils.isEmpty(channel) && tbsConfig.disabledChannels.contains(channel)) {
            KwLogger.info("X5WebManager", "不初始化x5 channel ： $channel")
            onInitFinish(false, callback)
            return
        }

        // The SDK setup runs off the caller's thread. The result arrives later through
        // onViewInitFinished or the catch block.
        CoroutineScope(Dispatchers.IO).launch {
            try { //x5内核初始化接口
                //设置tbs初始化设置
                initTbsSettings()
                //未启用时禁止自动创建x5 webview
                if(!tbsConfig.isEnabled){
                    QbSdk.disableAutoCreateX5Webview()
                }
                QbSdk.setTbsLogClient(KuwoTbsLogClient(context));
                QbSdk.setDownloadWithoutWifi(true)
                QbSdk.initX5Environment(context, object : PreInitCallback {
                    override fun onCoreInitFinished() {
                        KwLogger.info("X5WebManager", "App initX5 onViewInitFinished onCoreInitFinished")
                    }
                    override fun onViewInitFinished(success: Boolean) {
                        onInitFinish(success, callback)
                        KwLogger.info("X5WebManager", "initX5Environment onViewInitFinished success:$success")
                    }
                })
                // The download and install listener only logs progress, and it is registered after
                // initX5Environment has been started.
                QbSdk.setTbsListener(object : TbsListener {
                    override fun onDownloadFinish(i: Int) {
                        KwLogger.debug("X5WebManager", "tbs内核下载完成回调: $i")
                    }

                    override fun onInstallFinish(i: Int) {
                        KwLogger.debug("X5WebManager", "内核安装完成回调: $i")
                    }

                    /**
                     * 下载进度监听
                     */
                    override fun onDownloadProgress(i: Int) {
                        KwLogger.debug("X5WebManager", "下载进度监听: $i")
                    }
                })
            } catch (e: Throwable) {
                onInitFinish(false, callback)
                KwLogger.info("X5WebManager", "initX5Environment error " + e.message)
            }
        }
    }

    fun isTencentWebView(webView: WebView?): Boolean {
        var vic: WebView? = webView
        if (vic != null) {
            // Only a web view with exactly one non-null child is examined. Any other layout
            // returns false.
            vic = if (vic.childCount == 1 && vic.getChildAt(0) != null) {
                vic
            } else {
                null
            }
            if (vic != null) {
                val viewChild = vic.getChildAt(0)
                // The child is identified by class names: a class called InnerWebView nested
                // inside a class called TencentWebViewProxy.
                val isTencentProxyClass =
                    viewChild.javaClass.simpleName == "InnerWebView" && viewChild.javaClass.enclosingClass?.simpleName == "TencentWebViewProxy"
                return isTencentProxyClass
            }
        }
        return false
    }

    fun setTbsConfig(tbsConfig: TbsConfig) {
        this.tbsConfig = tbsConfig
    }

}
