/*
 * Builds an ApiResult that holds a StartUpConfig from a JSON response, reading kidMode and
 * newYearSkin from its data object.
 */
package cn.zenrevik.mod.startup

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import org.json.JSONObject

object StartUpConfigParser {
    fun parseStartUpConfig(jsonObject: JSONObject): ApiResult<StartUpConfig> {
        val result = ApiResult<StartUpConfig>()
        // With no data object, kidMode stays false and newYearSkin becomes an empty string.
        val data = jsonObject.optJSONObject("data")
        val startUpConfig = StartUpConfig()
        startUpConfig.setKidMode(data?.optBoolean("kidMode") ?: false)
        startUpConfig.setKidMode(data?.optBoolean("kidMode") ?: false)
        startUpConfig.setNewYearSkin(data?.optString("newYearSkin") ?: "")
        result.setData(startUpConfig)
        return result
    }
}
