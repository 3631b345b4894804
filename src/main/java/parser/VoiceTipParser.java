package parser;

import app.cgi.VoiceTipRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;

import freetrial.FreeTrialItem;

import org.json.JSONObject;

/**
 * Parses the voice tip setting from the "data" object, with the fields of a free trial item (id,
 * name, scene, status, url, duration, maxTip, threshold). No data object gives no data.
 */
public class VoiceTipParser extends BaseParser<FreeTrialItem> {

    public VoiceTipParser(VoiceTipRequest request) {
    }

    @Override
    protected ApiResult<FreeTrialItem> parseObject(JSONObject jsonObj) {
        ApiResult<FreeTrialItem> result = new ApiResult<>();
        JSONObject item = jsonObj.optJSONObject("data");
        if (item != null) {
            FreeTrialItem tip = new FreeTrialItem();
            tip.setId(item.optInt("id"));
            tip.setName(item.optString("name"));
            tip.setScene(item.optString("scene"));
            tip.setStatus(item.optInt("status"));
            tip.setUrl(item.optString("url"));
            tip.setDuration(item.optInt("duration"));
            tip.setMaxTip(item.optInt("maxTip"));
            tip.setThreshold(item.optInt("threshold"));
            result.setData(tip);
        }
        return result;
    }
}
