package parser;

import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one song's detail from the "data" object; an answer without it gives no data.
 */
public class IdValueParser extends BaseParser<Music> {

    public IdValueParser(BaseListRequest request) {
    }

    @Override
    protected ApiResult<Music> parseObject(JSONObject jsonObj) throws JSONException {
        ApiResult<Music> result = new ApiResult<>();
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            result.setData(data.has("musicSize") ? SingleMusicParser.parseForApi(data) : SingleMusicParser.parse(data));
        }
        return result;
    }
}
