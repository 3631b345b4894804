package parser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import command.ResultCommandRequest;

import org.json.JSONObject;

/**
 * Reads the result code a result command gets back: "result" of its "data", or of the answer
 * itself when there is no data object; 0 when neither has one.
 */
public class ResultCommandParser extends BaseParser<Integer> {
    /**
     * The request is not needed to read the answer.
     */
    public ResultCommandParser(ResultCommandRequest request) {
    }

    @Override
    protected ApiResult<Integer> parseObject(JSONObject jsonObj) {
        JSONObject data = jsonObj.optJSONObject("data");
        int code = data != null ? data.optInt("result") : jsonObj.optInt("result");
        ApiResult<Integer> result = new ApiResult<>();
        result.setData(code);
        return result;
    }
}
