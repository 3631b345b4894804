/*
 * Decides whether a startup login prompt should show and reports that answer once to a
 * LoginStrategyCallback. Config is restored from storage at construction and replaced by
 * updateConfig when the id or timestamp changes. Each update or release recomputes loginRemain,
 * which stays -1 until that first computation. refreshLoginRemain always ends by posting
 * notifyCallbackIfNeeded2, which answers the current callback and then clears it, so a callback
 * registered early waits for the first result. consumeRemain lowers only the stored remaining
 * count.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import cn.zenrevik.base.bean.PlayConfigBean
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtil
import cn.zenrevik.mod.userinfo.UserInfoHelper
import org.json.JSONObject

/**
 * Decides whether the startup strong login prompt shows. The answer goes once to a registered
 * LoginStrategyCallback.
 */
class StartupDateRangeStrongLogin : StrongLoginWorker {
    private val logTag = "StartupDateRangeStrongLogin"

    // 配置信息
    private var configId = 0L
    private var updateTime = 0L
    private var confNum = 0
    private var uiDesc: String? = ""
    private var uiUrl: String? = ""

    // 数据
    private var remainNum = 0

    // 结果数据
    // -1 未初始化，0 无弹窗，1 展示弹窗
    private var loginRemain = -1
    /**
     * Set only by updateConfig and release; init restores fields but leaves this false.
     */
    private var noConfig // 没有配置
            = false
    /**
     * Held only until one answer is delivered; notifyCallbackIfNeeded2 sets it back to null.
     */
    private var callback: LoginStrategyCallback? = null

    override fun release() {
        // Produces a result even when no config arrived: a missing or non-positive saved id counts
        // as no config, and the callback is then notified.
        MainThreadUtil.runOnMainThread {
            if (configId <= 0) {
                noConfig = true
            }
            refreshLoginRemain()
        }
    }

    override fun getPriority(): Int {
        return 3
    }

    override fun updateConfig(playConfig: PlayConfigBean?) {
        // Leaves early on null, a non-positive id, or an unchanged id and timestamp, but the
        // finally still recomputes, so every call ends in a result and a notification attempt.
        MainThreadUtil.runOnMainThread {
            KwLogger.debug(logTag, "onFetchConfigSuccess()")
            try {
                noConfig = playConfig == null
                if (playConfig == null) {
                    KwLogger.debug(logTag, "onFetchConfigSuccess-noConfig")
                    return@runOnMainThread
                }
                val receivedConfigId: Long = playConfig.id
                if (receivedConfigId <= 0) {
                    noConfig = true
                    return@runOnMainThread
                }
                if (receivedConfigId == configId && playConfig.timestamp == updateTime) {
                    return@runOnMainThread
                }
                KwLogger.debug(logTag, "onFetchConfigSuccess-id changed")
                configId = receivedConfigId
                confNum = playConfig.frequency
                // A new config resets the remaining count to its frequency; e.g. frequency 2 keeps
                // loginRemain at 1 until consumeRemain has lowered the stored count over two
                // startups.
                remainNum = playConfig.frequency
                updateTime = playConfig.timestamp
                uiDesc = playConfig.uiDesc
                uiUrl = playConfig.uiUrl
                // 保存到本地
                saveToLocal()
            } finally {
                refreshLoginRemain()
            }
        }
    }

    /**
     * Sets loginRemain to 0 when there is no config; otherwise it is 1 when remainNum is positive
     * and 0 when it is not, e.g. remainNum 1 gives 1.
     */
    private fun refreshLoginRemain() {
        try {
            if (noConfig) {
                loginRemain = 0
                KwLogger.debug(logTag, "refreshLoginRemain-noConfig")
                return
            }
            val curRemain = remainNum
            loginRemain =
                if (curRemain > 0) 1 else 0
            KwLogger.debug(logTag, "refreshLoginRemain-curRemain:$curRemain")
        } finally {
            notifyCallbackIfNeeded2()
        }
    }

    // 在主线程通知一次回调，随后清除回调
    private fun notifyCallbackIfNeeded2() {
        // Checks in order: logged in or a pending login request gives (false, 3), no config gives
        // (false, 1), loginRemain 1 gives (true, 0), and anything else gives (false, 2). The
        // finally clears the callback even after an exception, so each registration is answered at
        // most once.
        MainThreadUtil.runOnMainThread {
            KwLogger.debug(logTag, "notifyCallbackIfNeeded()")
            try {
                if (callback == null) {
                    KwLogger.debug(logTag, "notifyCallbackIfNeeded-callback=null")
                    return@runOnMainThread
                }
                if (UserInfoHelper.isLogin()) {
                    KwLogger.debug(
                        logTag,
                        "notifyCallbackIfNeeded-userLogined"
                    )
                    callback?.onCheckResult(false, 3)
                    return@runOnMainThread
                }
                if (StrongLoginManager.isLoginRequested()) {
                    KwLogger.debug(
                        logTag,
                        "notifyCallbackIfNeeded-userLogining"
                    )
                    callback?.onCheckResult(false, 3)
                    return@runOnMainThread
                }
                if (noConfig) {
                    KwLogger.debug(logTag, "notifyCallbackIfNeeded-noConfig")
                    callback?.onCheckResult(false, 1)
                    return@runOnMainThread
                }
                if (1 == loginRemain) {
                    callback?.onCheckResult(true, 0)
                    KwLogger.debug(logTag, "notifyCallbackIfNeeded-show")
                    return@runOnMainThread
                }
                callback?.onCheckResult(false, 2)
                KwLogger.debug(logTag, "notifyCallbackIfNeeded-remain==0")
            } catch (e: Exception) {
                KwLogger.debug(
                    logTag,
                    "notifyCallbackIfNeeded-Exception:" + e.message
                )
            } finally {
                callback = null
            }
        }
    }

    /**
     * Stores the remaining count under its own key before the config JSON; nothing is written if
     * the JSON cannot be built.
     */
    private fun saveToLocal() {
        LegacyLogger.info(logTag, "save2Local()")
        val localConfigStr = createConfigJson()
        if (localConfigStr == null) {
            LegacyLogger.info(logTag, "save2Local()-error-return")
            return
        }
        ConfMgr.putInt(
            "stronglogin",
            "sl_conf_startup_range_remain",
            remainNum,
            false
        )
        ConfMgr.putString(
            "stronglogin",
            "sl_conf_startup_range",
            localConfigStr,
            false
        )
        LegacyLogger.info(logTag, "save2Local-ok:$localConfigStr")
    }

    /**
     * Only restores saved fields; loginRemain stays -1 until updateConfig or release computes it.
     */
    init {
        readFromLocal3()
    }

    /**
     * An empty saved string leaves the defaults, and a parse error is logged while keeping the
     * fields set before it. The remaining count is read from a separate key.
     */
    private fun readFromLocal3() {
        KwLogger.debug(logTag, "readFromLocal()")
        val localConfigStr = ConfMgr.getString(
            "stronglogin", "sl_conf_startup_range", ""
        )
        KwLogger.debug(logTag, "readFromLocal-localConfigStr:$localConfigStr")
        if (TextUtils.isEmpty(localConfigStr)) {
            return
        }
        try {
            val jsonObject = JSONObject(localConfigStr)
            confNum = jsonObject.optInt("mConfNum")
            configId = jsonObject.optLong("mId", 0L)
            updateTime = jsonObject.optLong("mConfUpdateTime", 0L)
            uiDesc = jsonObject.optString("mConfUIDesc", "")
            uiUrl = jsonObject.optString("mConfUIUrl", "")
            remainNum = ConfMgr.getInt(
                "stronglogin", "sl_conf_startup_range_remain", 0
            )
            KwLogger.debug(logTag, "readFromLocal-remainNum:$remainNum")
        } catch (e: Exception) {
            KwLogger.debug(logTag, "readFromLocal-ex:" + e.message)
        }
    }

    /**
     * Uses the same keys as the play-range JSON except mConfScope; empty UI strings are left out,
     * and null is returned on failure.
     */
    private fun createConfigJson(): String? {
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("mConfNum", confNum)
            jsonObject.putOpt("mId", configId)
            jsonObject.putOpt("mConfUpdateTime", updateTime)
            if (!TextUtils.isEmpty(uiDesc)) {
                jsonObject.putOpt("mConfUIDesc", uiDesc)
            }
            if (!TextUtils.isEmpty(uiUrl)) {
                jsonObject.putOpt("mConfUIUrl", uiUrl)
            }
            return jsonObject.toString()
        } catch (e: Exception) {
            LegacyLogger.info(logTag, "createConfigJson-ex:" + e.message)
        }
        return null
    }

    override fun toString(): String {
        if (noConfig) {
            return "启动区间配置：无配置"
        }
        val config = createConfigJson()
            ?: return "启动区间配置：无配置"
        return "启动区间配置：" + config + " 友好日期-" + KwDate(updateTime)
            .formatDate()
    }

    fun consumeRemain() {
        // Persists one less than remainNum without changing the field, so repeated calls in one
        // run write the same value, and the lower count takes effect from the next readFromLocal3.
        // A count of zero or less writes nothing.
        MainThreadUtil.runOnMainThread {
            if (remainNum > 0) {
                ConfMgr.putInt(
                    "stronglogin",
                    "sl_conf_startup_range_remain",
                    remainNum - 1,
                    false
                )
                LegacyLogger.info(logTag, "consume-remain:" + (remainNum - 1))
            }
        }
    }

    fun getConfigId(): Long {
        return configId
    }

    fun getUiDesc(): String? {
        return uiDesc
    }

    fun getUiUrl(): String? {
        return uiUrl
    }

    /**
     * Replaces any earlier callback. While loginRemain is still -1 the callback is only stored and
     * the next refresh answers it; after that it is notified right away.
     */
    fun registerCallback(callback: LoginStrategyCallback) {
        this.callback = callback
        if (-1 == loginRemain) {
            return
        }
        notifyCallbackIfNeeded2()
    }
}
