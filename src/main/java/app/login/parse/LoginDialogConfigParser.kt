/*
 * Turns a JSON response into an ApiResult holding a DialogConfig, copying content, type and
 * textSkipUrl from the nested "data" object when it is present.
 */
package app.login.parse

import app.parser.CodeJsonParser
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.DialogConfig
import cn.zenrevik.base.log.KwLogger
import org.json.JSONObject

class LoginDialogConfigParser : CodeJsonParser<DialogConfig>() {
    override fun parseObject(root: JSONObject?): ApiResult<DialogConfig> {
        val result = ApiResult<DialogConfig>()
        // A null root or a missing "data" object leaves this config unfilled, yet it is still set
        // on the result.
        val dialogConfig = DialogConfig()
        if (root != null) {
            KwLogger.info("LoginDialogConfigParse", "-----:$root")
            val data = root.optJSONObject("data")
            if (data != null) {
                val content = data.optString("content")
                val contentType = data.optString("type")
                val skip = data.optString("textSkipUrl")

                dialogConfig.setContent(content)
                dialogConfig.setTextSkipUrl(skip)
                dialogConfig.setType(contentType)
            }
        }
        // The result always carries a DialogConfig, so callers get a non-error result whatever the
        // input.
        result.setData(dialogConfig)
        return result
    }
}
