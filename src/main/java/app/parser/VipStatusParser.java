/*
 * Reads feature switches and free-mode settings from the data object into a SwitchInfo. Every
 * value except vipState is read with optInt, so a missing key becomes 0. When data is absent, the
 * result's data is null rather than a SwitchInfo full of zeros. There is no try block, and the opt
 * calls used here do not throw on missing keys.
 */
package app.parser;

import pay.SwitchInfo;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class VipStatusParser extends BaseParser<SwitchInfo> {
    @Override
    protected ApiResult<SwitchInfo> parseObject( JSONObject jsonObject ) {
        ApiResult<SwitchInfo> resultInfo = new ApiResult<>();
        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
        SwitchInfo siwtchInfo = null;
        if (jsonObject2 != null) {
            siwtchInfo = new SwitchInfo();
            siwtchInfo.setPayVipSuperSwitch(jsonObject2.optInt("payVipSuperSwitch"));
            siwtchInfo.setPayContentDigestAlbumSwitch(jsonObject2.optInt("payContentDigestAlbumSwitch"));
            siwtchInfo.setContentSwitch(jsonObject2.optInt("contentSwitch"));
            siwtchInfo.setPayContent501Switch(jsonObject2.optInt("payContent501Switch"));
            siwtchInfo.setPayContentTingShuSwitch(jsonObject2.optInt("payContentTingShuSwitch"));
            siwtchInfo.setPayContentVinylSwitch(jsonObject2.optInt("payContentVinylSwitch"));
            siwtchInfo.setPayVipVehicleSwitch(jsonObject2.optInt("payVipVehicleSwitch"));
            siwtchInfo.setPayVipCustomSwitch(jsonObject2.optInt("payVipCustomSwitch"));
            siwtchInfo.setStatus(jsonObject2.optInt("status"));
            siwtchInfo.setVipState(jsonObject2.optString("vipState"));
            siwtchInfo.setFreeModeSwitch(jsonObject2.optInt("freeModeSwitch"));
            siwtchInfo.setBubble(jsonObject2.optInt("bubble"));
            siwtchInfo.setFreeStart(jsonObject2.optInt("freeStart"));
            siwtchInfo.setFreeDuration(jsonObject2.optInt("freeDuration"));
            siwtchInfo.setFreeMax(jsonObject2.optInt("freeMax"));
        }
        resultInfo.setData(siwtchInfo);
        return resultInfo;
    }
}
