/*
 * Passes the whole response to the startup module's parser and returns its result unchanged. That
 * parser is imported as StartUpConfigHelper because it has the same simple name as this class.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.mod.startup.StartUpConfigParser as StartUpConfigHelper
import org.json.JSONObject

class StartUpConfigParser : BaseParser<StartUpConfig>() {

    override fun parseObject(json: JSONObject): ApiResult<StartUpConfig> {
        return StartUpConfigHelper.parseStartUpConfig(json)
    }
}
