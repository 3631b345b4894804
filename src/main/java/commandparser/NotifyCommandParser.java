package commandparser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Reads the answer of a notify command. Reaching parseObject means the server answered code 200,
 * so the notice was taken.
 */
public class NotifyCommandParser extends BaseParser<Boolean> {
    @Override
    protected ApiResult<Boolean> parseObject(JSONObject jsonObj) {
        ApiResult<Boolean> result = new ApiResult<>();
        result.setData(Boolean.TRUE);
        return result;
    }
}
