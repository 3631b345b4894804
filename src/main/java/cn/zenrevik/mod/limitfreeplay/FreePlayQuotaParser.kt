/*
 * Turns a decrypted quota response body into one FreePlayQuota and hands it to the callback,
 * reporting failure codes instead when the body is null or cannot be parsed.
 */
package cn.zenrevik.mod.limitfreeplay

import app.parser2.EncryptedJsonParser
import cn.zenrevik.base.log.KwLogger
import app.parser2.Result
import org.json.JSONObject

class FreePlayQuotaParser : EncryptedJsonParser<FreePlayQuota>() {
    override fun parseBody(result: String?, callback: Result<FreePlayQuota>?) {
        if (callback == null) return
        // A null body reports -10001 without any parsing.
        if (result == null) {
            callback.onFail(-10001)
            return;
        }
        try {
            val json = JSONObject(result);
            val quota = FreePlayQuota.create();

            // Missing keys read as 0 through optInt and optLong, so an absent freeType yields a
            // quota that isFree accepts.
            val id = json.optInt("id")
            val freeType = json.optInt("freeType")
            val freeNum = json.optInt("freeNum")
            val freeTime = json.optLong("freeTime")
            val freeCount = json.optInt("freeCount")
            val useNum = json.optInt("useNum")

            // Uses server time when present and falls back to the device clock, as
            // ZenraTroConfigParser does.
            val timestamp = if (0L == callback.serverTime) System.currentTimeMillis() else callback.serverTime
            callback.onSuccess(
                FreePlayQuota(
                    timestamp, id, freeType, freeNum,
                    freeTime, freeCount, useNum
                )
            )
            KwLogger.debug("ZenraTroPlayImpl", "限免配置:$result");
        } catch (e: Exception) {
            // Any exception inside the try, malformed JSON included, reports -10002.
            callback.onFail(-10002)
        }
    }
}
