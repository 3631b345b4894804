package parser;

import app.cgi.PlainEmptyRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * For requests whose answer carries nothing but its status: reaching parseObject means code 200,
 * so the data is true.
 */
public class PlainEmptyParser extends BaseParser<Boolean> {

    public PlainEmptyParser(PlainEmptyRequest request) {
    }

    @Override
    protected ApiResult<Boolean> parseObject(JSONObject jsonObj) {
        ApiResult<Boolean> result = new ApiResult<>();
        result.setData(Boolean.TRUE);
        return result;
    }
}
