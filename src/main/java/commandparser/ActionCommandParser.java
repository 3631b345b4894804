package commandparser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Reads the answer of an action (or query) command: its "data" object, null when there is none.
 */
public class ActionCommandParser extends BaseParser<JSONObject> {
    @Override
    protected ApiResult<JSONObject> parseObject(JSONObject jsonObj) {
        ApiResult<JSONObject> result = new ApiResult<>();
        result.setData(jsonObj.optJSONObject("data"));
        return result;
    }
}
