/*
 * Turns a response whose "object" field holds radio JSON into a list of RadioInfo wrapped in an
 * ApiResult. parseData unwraps that field and passes each object in its "radio" array to
 * parseRadio. Success sets ApiResult.CODE_SUCCESS. Any exception is logged and gives code 3004
 * with a decode-failure message and no data.
 */
package app.parser;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.BaseListRequest;

public class ZoneRadioParser extends DataParser<List<RadioInfo>> {

    public ZoneRadioParser(BaseListRequest zoneRadioRequest) {
    }

    protected static RadioInfo parseRadio(JSONObject json) {
        RadioInfo radio = new RadioInfo();
        radio.setId(json.optString("id"));
        // radio_id is a separate key from id and is stored as a number through
        // StringUtils.parseInt.
        radio.setRadioId(StringUtils.parseInt(json.optString("radio_id")));
        radio.setName(json.optString("name"));
        radio.setDescription(json.optString("desc"));
        radio.setImageUrl(json.optString("img"));
        radio.setSmallImageUrl(json.optString("small_img"));
        radio.setDigest(json.optString("digest"));
        radio.setListenCount(json.optString("listencnt"));
        // The "intro" text is a fallback, used only when "desc" is missing or empty.
        if (TextUtils.isEmpty(radio.getDescription())) {
            radio.setDescription(json.optString("intro"));
        }
        radio.setExtend(json.optString("extend"));
        radio.setIsNew(json.optString("isnew"));
        return radio;
    }

    @Override
    protected ApiResult<List<RadioInfo>> parseData(JSONObject jsonObject) {
        Log.d("ZoneMusicRadioParser", "parse: " + jsonObject.toString());
        String objectStr = jsonObject.optString("object");
        ApiResult<List<RadioInfo>> apiResult = new ApiResult<List<RadioInfo>>();
        List<RadioInfo> list = new ArrayList<RadioInfo>();

        try {
            jsonObject = new JSONObject(objectStr);

            JSONArray jsonArray = jsonObject.optJSONArray("radio");
            // Without a "radio" array jsonArray is null, so this loop throws and the call ends
            // with code 3004 rather than an empty success.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    list.add(parseRadio(json));
                }
            }
            apiResult.setData(list);
            apiResult.setCode(ApiResult.CODE_SUCCESS);
            return apiResult;
        } catch (Exception e) {
            KwLogger.error("ZoneAudioRadioParser", "parse exception " + e.getMessage());
            e.printStackTrace();
        }

        apiResult.setCode(3004);
        apiResult.setMessage("解码数据失败");
        return apiResult;

    }
}
