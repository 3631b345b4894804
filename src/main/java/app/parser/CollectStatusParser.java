/*
 * Reads the outcome code and message of a collect operation from a response nested three levels
 * deep, data inside data inside info, and returns them in a CollectState. Each level is read as
 * text and parsed again. An empty level stops the descent and leaves the state as constructed.
 * Parse errors are logged, and the result always carries the CollectState as its data.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;

import app.bean.CollectState;
import app.cgi.CountAndTimestamp;

import org.json.JSONObject;

public class CollectStatusParser extends BaseParser<CollectState> {

    public CollectStatusParser(CountAndTimestamp request) {
    }

    @Override
    protected ApiResult<CollectState> parseObject(JSONObject jsonObject) {
        CollectState collect = new CollectState();

        try {
            // optString returns a nested object as its JSON text, so each level parses whether it
            // arrived as an object or as an escaped string.
            String dataString = jsonObject.optString("data");
            if (!TextUtils.isEmpty(dataString)) {
                jsonObject = new JSONObject(dataString);
                dataString = jsonObject.optString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    jsonObject = new JSONObject(dataString);
                    String infoString = jsonObject.optString("info");
                    if (!TextUtils.isEmpty(infoString)) {
                        jsonObject = new JSONObject(infoString);
                        String msg = jsonObject.optString("msg");
                        int code = StringUtils.parseInt(jsonObject.optString("code"));
                        collect.setCode(code);
                        collect.setMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable("CollectStatusParser", " m:parse ", e);
        }

        ApiResult<CollectState> ret = new ApiResult<CollectState>();
        ret.setData(collect);
        return ret;
    }

}
