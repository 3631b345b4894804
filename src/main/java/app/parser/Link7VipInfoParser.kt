/*
 * Reads tipText and expireTime from the data object of a VIP info response into a Link7VipInfo.
 * The result always carries an entity.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.Link7VipInfo
import cn.zenrevik.base.log.KwLogger
import org.json.JSONObject

class Link7VipInfoParser : CodeJsonParser<Link7VipInfo>() {

  override fun parseObject(jsonObject: JSONObject?): ApiResult<Link7VipInfo> {
    val result = ApiResult<Link7VipInfo>()
    val vipInfo = Link7VipInfo()
    jsonObject?.let {
      KwLogger.info("Link7VipInfoParse", "-----:$it")
      // optJSONObject returns null when data is missing or not an object. Both fields are then
      // skipped and keep their defaults, and nothing is thrown.
      val dataJsonObject = it.optJSONObject("data")
      if (dataJsonObject != null) {
        val tipText = dataJsonObject.optString("tipText")
        val expireTime = dataJsonObject.optString("expireTime")
        vipInfo.tipText = tipText
        vipInfo.expireTime = expireTime
      }
    }
    result.data = vipInfo
    return result
  }
}
