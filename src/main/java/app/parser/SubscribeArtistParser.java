/*
 * Reports a subscribe call as a Boolean: data is true exactly when the response code is 200, and
 * the server message is copied.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

/**
 * 订阅歌手
 */
public class SubscribeArtistParser extends BaseParser<Boolean> {

    @Override
    protected ApiResult<Boolean> parseObject(JSONObject object) {
        KwLogger.info("SubscribeArtistParser", "json:"+object.toString());
        ApiResult<Boolean> result = new ApiResult<>();
        // When reached through BaseParser.parseString, the code has already passed as 200, so data
        // is true.
        int code = object.optInt("code");
        result.setData(code == 200 ? true : false);
        result.setMessage(object.optString("msg"));
        return result;
    }

}
