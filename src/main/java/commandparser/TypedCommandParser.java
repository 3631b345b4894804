package commandparser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Reads the "data" object a typed command gets back (every type but 4).
 */
public class TypedCommandParser extends BaseParser<JSONObject> {
    @Override
    protected ApiResult<JSONObject> parseObject(JSONObject jsonObj) {
        ApiResult<JSONObject> result = new ApiResult<>();
        result.setData(jsonObj.optJSONObject("data"));
        return result;
    }
}
