package commandparser;

import app.cgi.BaseListRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

/**
 * Reads the "data" object a data command gets back; the request is named in the log when the
 * answer has none.
 */
public class DataCommandParser extends BaseParser<JSONObject> {
    private final BaseListRequest request;

    public DataCommandParser(BaseListRequest request) {
        this.request = request;
    }

    @Override
    protected ApiResult<JSONObject> parseObject(JSONObject jsonObj) {
        ApiResult<JSONObject> result = new ApiResult<>();
        JSONObject data = jsonObj.optJSONObject("data");
        if (data == null) {
            KwLogger.warn("DataCommandParser", "no data for " + request);
        }
        result.setData(data);
        return result;
    }
}
