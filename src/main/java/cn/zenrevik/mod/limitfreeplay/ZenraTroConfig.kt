/*
 * Holds one limit-free-play configuration and persists it as JSON under one of two PlayControl
 * keys. saveConfig picks the key by position and loadConfig picks it by the flag, so a config
 * saved with position guess_like is read back with loadConfig("guess_like"). The parser fills
 * instances from the server, and loadConfig refreshes them from stored JSON. id, freeType and
 * freeTime are neither written nor read here, so they keep whatever values the object already
 * holds.
 */
package cn.zenrevik.mod.limitfreeplay

import android.text.TextUtils
import cn.zenrevik.base.config.ConfMgr
import org.json.JSONObject

class ZenraTroConfig(
    var id: Int,
    var position: String?,
    var enabled: Boolean,
    var showTip: Boolean,
    var maxCount: Int,
    var audioTipFrequency: Int,
    var configTimestamp: Long,
    var audioTipUrl: String?,
    var promptBar: String?,
    var promptBar2: String?,
    var icon: String?,
    var payUrl: String?,
    var freeType: Int,
    var freeTime: Long,
    var exhaustVoiceUrl: String?
) {
    /**
     * Only setTipText writes it; saveConfig stores it as showZenraTroTipText.
     */
    private var tipText: String? = null

    companion object Factory {
        /**
         * Placeholder with maxCount -1 and configTimestamp 0, so isInvalid is true until real
         * values arrive.
         */
        fun create(): ZenraTroConfig {
            return ZenraTroConfig(
                -1, "", false, false,
                -1, 1, 0,
                "", "", "", "", "",
                -1, 0, ""
            )
        }
    }

    /**
     * True when maxCount is still -1 or the timestamp is unset; for example, a config loaded
     * without zenraTroMaxCount stays invalid.
     */
    fun isInvalid(): Boolean {
        return -1 == maxCount || configTimestamp <= 0
    }

    fun loadConfig(flag: String?) {
        val confStr: String
        if (flag == "guess_like") {
            confStr = ConfMgr.getString(
                "PlayControl",
                "sl_limit_free_play_config_guss", ""
            )
        } else {
            confStr = ConfMgr.getString(
                "PlayControl",
                "sl_limit_free_play_config_data", ""
            )
        }
        // Nothing is stored, so every field keeps its current value.
        if (TextUtils.isEmpty(confStr)) {
            return
        }
        try {
            // Malformed JSON throws here and is swallowed, leaving the object unchanged.
            val json = JSONObject(confStr)
            enabled = json.optBoolean("enableZenraTroPlay")
            showTip = json.optBoolean("showZenraTroTip")
            maxCount = json.optInt("zenraTroMaxCount", -1)
            audioTipFrequency = json.optInt("audioTipFrequency", -1)
            configTimestamp = json.optLong("configTimestamp", 0)
            audioTipUrl = json.optString("audioTipUrl", "")
            // Runs after showTip is read, so an empty tip text switches the tip off even when
            // showZenraTroTip is true.
            setTipText(json.optString("showZenraTroTipText", ""))
            position = json.optString("zenraTroPosition", "")
            promptBar = json.optString("promptBar", "")
            promptBar2 = json.optString("promptBar2", "")
            icon = json.optString("icon", "");
            payUrl = json.optString("payUrl", "")
            exhaustVoiceUrl = json.optString("exhaustVoiceUrl")
            // A missing zenraTroMaxCount disables the config whatever enableZenraTroPlay says.
            if (-1 == maxCount) {
                this.enabled = false
            }
        } catch (e: Exception) {
        }
    }

    fun saveConfig() {
        val json = JSONObject()
        json.put("zenraTroPosition", position)
        json.put("enableZenraTroPlay", enabled)
        json.put("showZenraTroTip", showTip)
        json.put("zenraTroMaxCount", maxCount)
        json.put("audioTipFrequency", audioTipFrequency)
        json.put("configTimestamp", configTimestamp)
        json.put("audioTipUrl", audioTipUrl ?: "")
        json.put("showZenraTroTipText", tipText ?: "")
        json.put("promptBar", promptBar ?: "")
        json.put("promptBar2", promptBar2 ?: "")
        json.put("icon", icon ?: "")
        json.put("payUrl", payUrl ?: "")
        // A null value drops the key from the JSON; loadConfig then reads it back as an empty
        // string.
        json.put("exhaustVoiceUrl", exhaustVoiceUrl)
        if (position == "guess_like") {
            ConfMgr.putString(
                "PlayControl",
                "sl_limit_free_play_config_guss", json.toString(), false
            )
        } else {
            ConfMgr.putString(
                "PlayControl",
                "sl_limit_free_play_config_data", json.toString(), false
            )
        }
    }

    fun setRawJson(rawJson: String?) {

    }

    fun setTipText(tipText: String?) {
        this.tipText = tipText
        if (TextUtils.isEmpty(tipText)) {
            showTip = false
        }
    }
}
