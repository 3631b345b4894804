package commandparser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Reads the message ("msg") a simple command gets back.
 */
public class SimpleCommandParser extends BaseParser<String> {
    @Override
    protected ApiResult<String> parseObject(JSONObject jsonObj) {
        ApiResult<String> result = new ApiResult<>();
        result.setData(jsonObj.optString("msg"));
        return result;
    }
}
