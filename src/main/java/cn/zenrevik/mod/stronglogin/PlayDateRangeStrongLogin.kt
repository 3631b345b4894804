/*
 * Decides whether a playback-related login prompt may show, and keeps the verdict in one reused
 * Track whose isEnabled and type fields hold the result. Config is restored from a saved JSON
 * string at construction and later replaced through updateConfig, which runs on the main thread,
 * saves a changed config and then recomputes the result with refreshRemain2. A separately stored
 * remaining count must drop to zero before the result is enabled. Login events also trigger a
 * recompute, and resolveRemainResult hands callers an adjusted copy.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import cn.zenrevik.base.bean.PlayConfigBean
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtil
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.mod.userinfo.UserInfoHelper
import app.model.Track
import login.LoginObserver
import org.json.JSONObject

class PlayDateRangeStrongLogin : StrongLoginWorker {
    private val logTag = "PlayDateRangeStrongLogin"

    // 配置信息
    private var configId = 0L
    /**
     * Server timestamp of the config; together with configId it decides whether an incoming config
     * counts as new.
     */
    private var confUpdateTime = 0L
    private var confNum = 0
    /**
     * When this is 1, resolveRemainResult ignores the showing flag.
     */
    private var confScope = 0
    private var uiDesc: String? = ""
    private var uiUrl: String? = ""

    /**
     * Refreshes left before the result is enabled; it is reset to the config frequency on a new
     * config and read back from its own storage key at startup.
     */
    private var remainNum = 0

    // 结果数据
    // 0 展示，1 无配置，2 剩余次数未用完或正在展示，3 已登录或正在登录
    private var remainResult = Track()
    /**
     * True when there is no usable config: none received, a non-positive id, or no saved id at
     * startup. It sends refreshRemain2 straight to type 1.
     */
    private var noConfig = false

    /**
     * Serializes the config fields for storage and toString; empty UI strings are left out, and
     * null is returned if building fails.
     */
    private fun createConfigJson(): String? {
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("mConfNum", confNum)
            jsonObject.putOpt("mId", configId)
            jsonObject.putOpt("mConfScope", confScope)
            jsonObject.putOpt("mConfUpdateTime", confUpdateTime)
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

    /**
     * An empty saved string leaves every field at its default, and a parse error is only logged,
     * keeping any fields set before it. The setters keep the Track in step with the id and UI
     * text.
     */
    private fun readFromLocal2() {
        KwLogger.debug(logTag, "readFromLocal()")
        val localConfigStr = ConfMgr.getString(
            "stronglogin", "sl_conf_play_range", ""
        )
        KwLogger.debug(logTag, "readFromLocal-localConfigStr:$localConfigStr")
        if (TextUtils.isEmpty(localConfigStr)) {
            return
        }
        try {
            val jsonObject = JSONObject(localConfigStr)
            confNum = jsonObject.optInt("mConfNum")
            setConfigId(jsonObject.optLong("mId", 0L))
            confScope = jsonObject.optInt("mConfScope", 0)
            confUpdateTime = jsonObject.optLong("mConfUpdateTime", 0L)
            setUiDesc(jsonObject.optString("mConfUIDesc", ""))
            setUiUrl(jsonObject.optString("mConfUIUrl", ""))
            // The remaining count has its own key because refreshRemain2 rewrites it without
            // touching the config JSON.
            remainNum = ConfMgr.getInt(
                "stronglogin", "sl_conf_play_range_remain", 0
            )
            KwLogger.debug(logTag, "readFromLocal-remainNum:$remainNum")
        } catch (e: Exception) {
            KwLogger.debug(logTag, "readFromLocal-ex:" + e.message)
        }
    }

    override fun getPriority(): Int {
        return 4
    }

    /**
     * Release only writes a log line here.
     */
    override fun release() {
        KwLogger.debug(logTag, "onFetchConfigFailed()")
    }

    /**
     * Runs on the main thread; whichever path the block leaves by, the finally recomputes the
     * result, so a null or non-positive config still yields type 1.
     */
    override fun updateConfig(playConfig: PlayConfigBean?) {
        MainThreadUtil.runOnMainThread {
            KwLogger.debug(logTag, "onFetchConfigSuccess()-config:$playConfig")
            try {
                noConfig = playConfig == null
                if (playConfig == null) {
                    return@runOnMainThread
                }
                if (playConfig.id <= 0) {
                    noConfig = true
                    return@runOnMainThread
                }
                noConfig = false
                // A config counts as new when either the id or the timestamp differs, e.g. the
                // same id 7 with a newer timestamp still resets remainNum to the frequency and
                // restarts the countdown.
                if (playConfig.id != configId || playConfig.timestamp != confUpdateTime) {
                    KwLogger.debug(logTag, "onFetchConfigSuccess-id-changed")
                    setConfigId(playConfig.id)
                    confNum = playConfig.frequency
                    confScope = playConfig.scope
                    remainNum = playConfig.frequency
                    confUpdateTime = playConfig.timestamp
                    setUiDesc(playConfig.uiDesc)
                    setUiUrl(playConfig.uiUrl)

                    // 保存到本地
                    saveToLocal()
                }
            } finally {
                refreshRemain2()
            }
        }
    }

    /**
     * Checks in priority order: no config gives 1, then a logged-in user or a pending login
     * request gives 3, then a positive remainNum gives 2, and otherwise the result is 0 with
     * isEnabled true.
     */
    private fun refreshRemain2() {
        if (noConfig) {
            remainResult.isEnabled = false
            remainResult.type = 1
            KwLogger.debug(logTag, "refreshRemain()-noConfig")
            return
        }

        // 本地用户数据判定
        val hasLogin: Boolean = UserInfoHelper.isLogin()
        if (hasLogin) {
            remainResult.isEnabled = false
            remainResult.type = 3
            return
        }

        // 用户登录参数判定
        val alreadyLoginRequest: Boolean = StrongLoginManager.isLoginRequested()
        if (alreadyLoginRequest) {
            remainResult.isEnabled = false
            remainResult.type = 3
            return
        }
        // Stores one less than remainNum but leaves the field unchanged, so each refresh in one
        // process writes the same value and the lower count appears only after the next
        // readFromLocal2; e.g. remainNum 3 writes 2, and the next startup reads 2.
        if (remainNum > 0) {
            ConfMgr.putInt(
                "stronglogin",
                "sl_conf_play_range_remain",
                remainNum - 1,
                false
            )
            remainResult.isEnabled = false
            remainResult.type = 2
            KwLogger.debug(logTag, "refreshRemain()-remain:" + (remainNum - 1))
            return
        }
        remainResult.isEnabled = true
        remainResult.type = 0
        KwLogger.debug(logTag, "refreshRemain()-config-end-remain:$remainNum")
    }

    /**
     * Both callbacks recompute the result, so logging in switches it to type 3 without waiting for
     * a config update.
     */
    private fun registerLoginListener() {
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType,
            object : LoginObserver() {
                override fun onLoginResult(
                    ok: Boolean, msg: String?, retCode: Int,
                ) {
                    refreshRemain2()
                }

                override fun onLoginStateChanged(
                    register: Boolean,
                    loginSource: String?, alias: String?,
                ) {
                    refreshRemain2()
                }
            })
    }

    // 返回当前结果的副本，并按登录状态和配置范围调整
    fun resolveRemainResult(showing: Boolean): Track {
        // The copy keeps the adjustments below out of remainResult. A disabled result returns as
        // is; otherwise login state is checked again, since it may have changed after the last
        // refresh.
        val resultCopy = remainResult.copy()
        if (!resultCopy.isEnabled) {
            return resultCopy
        }

        // 本次App启动已登录，则不显示
        val hasLocalLogin: Boolean = UserInfoHelper.isLogin()
        if (hasLocalLogin) {
            resultCopy.isEnabled = false
            resultCopy.type = 3
        }
        val laterLoginRequest: Boolean = StrongLoginManager.isLoginRequested()
        if (laterLoginRequest) {
            resultCopy.isEnabled = false
            resultCopy.type = 3
        }
        // The login checks run before this return, so with scope 1 a logged-in user still gets
        // type 3.
        if (confScope == 1) {
            // 范围为1时不考虑showing
            return resultCopy
        }
        if (showing) {
            resultCopy.isEnabled = false
            resultCopy.type = 2
        }
        return resultCopy
    }

    /**
     * Order matters: the saved config loads first, a missing or non-positive saved id sets
     * noConfig, and only then is the observer added and the first result computed.
     */
    init {
        readFromLocal2()
        if (configId <= 0) {
            noConfig = true
        }
        registerLoginListener()
        refreshRemain2()
    }

    /**
     * Writes the remaining count before the config JSON, both in the stronglogin group; nothing is
     * written if the JSON cannot be built.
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
            "sl_conf_play_range_remain",
            remainNum,
            false
        )
        ConfMgr.putString(
            "stronglogin",
            "sl_conf_play_range",
            localConfigStr,
            false
        )
        LegacyLogger.info(logTag, "save2Local-ok:$localConfigStr")
    }

    /**
     * These setters also copy each value into remainResult, so results carry the prompt text, link
     * and id.
     */
    private fun setUiDesc(uiDesc: String?) {
        this.uiDesc = uiDesc
        remainResult.title = uiDesc
    }

    private fun setUiUrl(uiUrl: String?) {
        this.uiUrl = uiUrl
        remainResult.artist = uiUrl
    }

    private fun setConfigId(configId: Long) {
        this.configId = configId
        remainResult.time = configId
    }

    override fun toString(): String {
        // With no config, or when the JSON cannot be built, a fixed no-config label is returned;
        // otherwise the JSON follows along with the update time formatted as a date.
        if (noConfig) {
            return "播放区间配置：无配置"
        }
        val config = createConfigJson()
            ?: return "播放区间配置：无配置"
        return "播放区间配置：" + config + " 友好日期-" + KwDate(confUpdateTime)
            .formatDate()
    }
}
