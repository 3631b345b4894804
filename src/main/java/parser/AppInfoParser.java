package parser;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import cgi.AppInfoRequest;

import org.json.JSONObject;

/**
 * Hands over the "data" object of the app info answer as it is; no data object gives no data.
 */
public class AppInfoParser extends BaseParser<JSONObject> {

    public AppInfoParser(AppInfoRequest request) {
    }

    @Override
    protected ApiResult<JSONObject> parseObject(JSONObject jsonObj) {
        ApiResult<JSONObject> result = new ApiResult<>();
        result.setData(jsonObj.optJSONObject("data"));
        return result;
    }
}
