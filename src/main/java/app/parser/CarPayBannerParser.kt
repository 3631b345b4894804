/*
 * Builds a CarPayBanner from a pay-banner response. It reads the data value, then the list value
 * inside it, and copies each string field by name into the entity. Both values are read as text
 * and parsed again with JSONObject. A missing or non-object value therefore makes that constructor
 * throw JSONException. A null input still returns a result that holds a fresh CarPayBanner.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.CarPayBanner
import cn.zenrevik.base.log.KwLogger
import org.json.JSONObject

class CarPayBannerParser : BaseParser<CarPayBanner?>() {

  override fun parseObject(jsonObject: JSONObject?): ApiResult<CarPayBanner?> {
    val result = ApiResult<CarPayBanner?>()
    val entity = CarPayBanner()
    jsonObject?.let {
      // Logs the whole raw response at error level.
      KwLogger.error("CarPayBannerParse", "-----:$it")
      val dataJsonObject = JSONObject(it.optString("data"))
      val listJsonObject = dataJsonObject.optString("list")
      val listObject = JSONObject(listJsonObject)
      // optString fills every field even when the key is absent, so no field keeps its prior
      // value.
      entity.id = listObject.optString("id")
      entity.name = listObject.optString("name")
      entity.version = listObject.optString("version")
      entity.frontText = listObject.optString("frontText")
      entity.backendText = listObject.optString("backendText")
      entity.icon = listObject.optString("icon")
      entity.bgUrl = listObject.optString("bgUrl")
      entity.position = listObject.optString("position")
      entity.weight = listObject.optString("weight")
      entity.status = listObject.optString("status")
      entity.configType = listObject.optString("configType")
      entity.skipUrl = listObject.optString("skipUrl")
      entity.bannerUrl = listObject.optString("bannerUrl")
      entity.banner1Url = listObject.optString("banner1Url")
      entity.updateTime = listObject.optString("updateTime")
      entity.createTime = listObject.optString("createTime")
      entity.companyIds = listObject.optString("companyIds")
      entity.channelTypes = listObject.optString("channelTypes")
      entity.channelIds = listObject.optString("channelIds")
    }
    // Data is always set, even when jsonObject is null.
    result.data = entity
    return result
  }
}
