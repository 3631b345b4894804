package commandparser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answer of a type 4 command, a list in "data"; an answer without one gives an empty
 * list.
 */
public class SpecialCommandParser extends BaseParser<JSONArray> {
    @Override
    protected ApiResult<JSONArray> parseObject(JSONObject jsonObj) {
        ApiResult<JSONArray> result = new ApiResult<>();
        JSONArray data = jsonObj.optJSONArray("data");
        result.setData(data != null ? data : new JSONArray());
        return result;
    }
}
