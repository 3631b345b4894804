/*
 * Reads three strings from a data field holding a JSON string and passes them to a new Listener:
 * vipIcon to onStart, vipSlogon to onStop and vipName to onPause. That Listener becomes the
 * result's data. On a parse error the exception is printed and an error is logged. The Listener is
 * still returned, with only the calls made before the failure.
 */
package app.parser;

import callback.Listener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

public class YoungModeParser extends BaseParser<Listener> {
    @Override
    protected ApiResult<Listener> parseObject( JSONObject jsonObject ) {
        Listener  revise = new Listener();
        try {
            String json = jsonObject.optString("data");
            JSONObject jsonObject1 = new JSONObject(json);
            revise.onStart(jsonObject1.optString("vipIcon"));
            revise.onStop(jsonObject1.optString("vipSlogon"));
            revise.onPause(jsonObject1.optString("vipName"));

        } catch( Exception e ) {
            e.printStackTrace();
            KwLogger.error("YoungmodeIndexParser","json error");
        }
        ApiResult<Listener> resultInfo = new ApiResult<>();
        resultInfo.setData(revise);
        return resultInfo;
    }
}
