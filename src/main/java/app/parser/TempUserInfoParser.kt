/*
 * Maps a temporary-user response into a PlayInfo, storing fields under unrelated property names.
 * sid becomes the title, uid the url, and the integer type the count.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.PlayInfo
import cn.zenrevik.base.log.KwLogger
import org.json.JSONObject

class TempUserInfoParser : BaseParser<PlayInfo>() {
    override fun parseObject(jsonObject: JSONObject?): ApiResult<PlayInfo> {
        val result = ApiResult<PlayInfo>()
        val playInfo = PlayInfo()
        jsonObject?.let {
            KwLogger.info("TempUserInfoParse", "-----:$it")
            // A null input or a missing data object leaves PlayInfo at its defaults, but
            // result.data is still set.
            val dataJsonObject = it.optJSONObject("data")
            if (dataJsonObject != null) {
                val uid = dataJsonObject.optString("uid")
                val sid = dataJsonObject.optString("sid")
                // Despite its name, tipText holds type. optInt gives 0 when type is absent or not
                // numeric.
                val tipText = dataJsonObject.optInt("type")
                playInfo.setTitle(sid)
                playInfo.setUrl(uid)
                playInfo.count = tipText
            }
        }
        result.data = playInfo
        return result
    }
}
