package app.parser;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * The VIP feature check's answer: its "data" object, {"pass": 1 when the user may use the feature,
 * "vipType": the VIP the feature needs, e.g. "CARPLAY_VIP" or "CATEGRAY_SUPER_VIP"}. Without
 * "data" the result holds null.
 */
public class VipFeatureParser extends BaseParser<JSONObject> {
    @Override
    protected ApiResult<JSONObject> parseObject(JSONObject jsonObject) {
        ApiResult<JSONObject> result = new ApiResult<>();
        result.setData(jsonObject.optJSONObject("data"));
        return result;
    }
}
