/*
 * Parses the decrypted limit-free-play response into a list of ZenraTroConfig objects, mapping the
 * server's field names onto the config's and stamping each config with the response time. The list
 * goes to the callback in the order of the array. Failures report -10001 for a null body and
 * -10002 for any exception.
 */
package cn.zenrevik.mod.limitfreeplay

import app.parser2.EncryptedJsonParser
import cn.zenrevik.base.log.KwLogger
import app.parser2.Result
import org.json.JSONObject

/**
 * Builds one ZenraTroConfig for each object in the response's "free" array.
 */
class ZenraTroConfigParser : EncryptedJsonParser<List<ZenraTroConfig>>() {
    override fun parseBody(result: String?, callback: Result<List<ZenraTroConfig>>?) {
        if (callback == null) return
        if (result == null) {
            callback.onFail(-10001)
            return;
        }
        try {
            val configs = mutableListOf<ZenraTroConfig>();
            val json = JSONObject(result);
            val freeList = json.optJSONArray("free");
            if (null == freeList) {
                return;
            }
            var count = freeList.length()
            for (i in 0..< count) {
                val item = freeList.optJSONObject(i);
                // Non-object entries are skipped, so the list can be shorter than the array.
                if (null == item) continue
                val config = ZenraTroConfig.create();
                config.id = item.optInt("id");
                config.position = item.optString("position");
                // optInt yields 0 for a missing freeNum, not the -1 that isInvalid checks for.
                config.maxCount = item.optInt("freeNum");
                config.showTip = 1 == item.optInt("promptStatus");
                // Must follow the showTip assignment, so that an empty promptTitle turns the tip
                // off even when promptStatus is 1.
                config.setTipText(item.optString("promptTitle"));
                config.audioTipFrequency = item.optInt("promptVoiceNum");
                config.audioTipUrl = item.optString("promptVoiceUrl");
                config.promptBar = item.optString("promptBar");
                config.promptBar2 = item.optString("promptBar2")
                config.icon = item.optString("icon");
                config.payUrl = item.optString("payUrl")
                config.freeType = item.optInt("freeType")
                config.freeTime = item.optLong("freeTime")
                config.exhaustVoiceUrl = item.optString("exhaustVoiceUrl")

                // Every parsed config is marked enabled, whatever the server sends.
                config.enabled = true
                config.configTimestamp = if (0L == callback.serverTime) System.currentTimeMillis() else callback.serverTime

                config.setRawJson(item.toString())
                configs.add(config)
            }
            callback.onSuccess(configs)
            KwLogger.debug("ZenraTroPlayConfigResultParser", "限免配置:$result")
        } catch (e: Exception) {
            callback.onFail(-10002)
        }
    }
}
