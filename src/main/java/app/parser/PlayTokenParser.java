/*
 * Reads playback state from the data object: a listened value, plus an optional token object whose
 * keyed strings are copied into a PlayToken. The result's data is null when data is absent. The
 * state has no token when token is absent.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;

import pay.PlayState;
import pay.PlayToken;

import org.json.JSONObject;

public class PlayTokenParser extends BaseParser<PlayState> {

    @Override
    protected ApiResult<PlayState> parseObject(JSONObject jsonObject) {
        ApiResult<PlayState> resultInfo = new ApiResult<>();
        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
        PlayState playState = null;
        if (jsonObject2 != null) {
            playState = new PlayState();
            JSONObject jobj = jsonObject2.optJSONObject("token");
            // The timestamp sits next to token inside data, not inside token. It is copied onto
            // the token so the token carries its own time, and it defaults to 0 when missing.
            long timestamp = jsonObject2.optLong("timestamp");
            playState.setListened(jsonObject2.optInt("listened"));
            if (jobj != null) {
                PlayToken token = new PlayToken();
                token.setL(jobj.optString("L"));
                token.setH(jobj.optString("H"));
                token.setS(jobj.optString("S"));
                token.setF(jobj.optString("F"));
                token.setHR(jobj.optString("HR"));
                token.setDB(jobj.optString("DB"));
                token.setZPLY(jobj.optString("ZPLY"));
                token.setZPGA201(jobj.optString("ZPGA201"));
                token.setTimestamp(timestamp);
                playState.setToken(token);
            }
        }
        resultInfo.setData(playState);
        return resultInfo;
    }
}
