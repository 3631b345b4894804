package app.sdk

import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay
import cn.zenrevik.mod.stronglogin.StrongLoginManager
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.unkeep.base.http.HttpPathUtil
import java.util.concurrent.atomic.AtomicBoolean

object KwSdk {
    private val logTag: String = "KwSDKInit"
    private val initStarted = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(appId: String, appKey: String, aliasKey: String) {
        KwLogger.info(logTag, "KwSDKInit-mustInit appId:$appId")
        HttpPathUtil.setDownloadDir(appId)
        HttpPathUtil.setRootDir(aliasKey)
        HttpPathUtil.setLogDir(aliasKey)
        UserInfoHelper.setAppId(appId)
    }

    fun start() {
        // compareAndSet lets only the first call run the body, even when called from several
        // threads; later calls neither restart StrongLoginManager nor reset ZenraTroPlay again.
        if (!initStarted.compareAndSet(false, true)) return
        StrongLoginManager.getInstance().start()
        ZenraTroPlay.reset()
    }
}
