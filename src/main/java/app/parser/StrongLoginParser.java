/*
 * Reads the data.config array into PlayConfigBean objects, copying type, counts, cycle, scope,
 * update time, audio URL and checksum, display text and jump URL. Each bean is also stamped with
 * the response's top-level curTime. An absent or empty config array returns an empty list without
 * touching the empty flag, while a filled one sets empty to false.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.PlayConfigBean;
import cn.zenrevik.base.log.KwLogger;

import java.util.ArrayList;
import java.util.List;

public class StrongLoginParser extends BaseParser<List<PlayConfigBean>> {

    @Override
    protected ApiResult<List<PlayConfigBean>> parseObject(org.json.JSONObject json) {
        ApiResult<List<PlayConfigBean>> apiResult = new ApiResult<>();
        List<PlayConfigBean> alPlayConfig = new ArrayList<PlayConfigBean>();
        try {
            org.json.JSONObject Data = json.optJSONObject("data");
            // A missing data object throws here; the catch then returns the empty list.
            KwLogger.info("TAG", "StrongLoginParser data:" + Data.toString());
            // curTime sits at the top level of the response, beside data, not inside it.
            long curTime = json.optLong("curTime");// 服务器时间
            org.json.JSONArray config = Data.optJSONArray("config");
            if (config == null || config.length() == 0) {
                apiResult.setData(alPlayConfig);
                return apiResult;
            }
            for (int i = 0; i < config.length(); i++) {
                org.json.JSONObject jsonObj = config.optJSONObject(i);
                PlayConfigBean bean = new PlayConfigBean();
                // Key names differ from field names: num goes to frequency, scop to scope,
                // updateTime to timestamp, content to uiDesc, and skipUrl to uiUrl.
                bean.type = jsonObj.optInt("type");
                bean.frequency = (jsonObj.optInt("num"));
                bean.cycle = (jsonObj.optInt("cycle"));
                bean.scope = (jsonObj.optInt("scop"));
                bean.timestamp = (jsonObj.optLong("updateTime"));
                bean.audioUrl = (jsonObj.optString("audioUrl"));
                bean.audioMd5 = (jsonObj.optString("audioMD5"));

                bean.uiDesc = (jsonObj.optString("content"));
                bean.uiUrl = (jsonObj.optString("skipUrl"));

                bean.serverTime = curTime; // 服务器时间

                long activateStartDay = jsonObj.optLong("activateStartDay");
                long activateEndDay = jsonObj.optLong("activateEndDay");

                bean.id =(jsonObj.optLong("id"));

                alPlayConfig.add(bean);
            }
            apiResult.setEmpty(false);
            apiResult.setData(alPlayConfig);

        } catch (Exception e) {
            e.printStackTrace();
            KwLogger.error("StrongLoginParser", "json error");
            // Beans added before a failing entry stay in the list, and setEmpty(false) is not
            // reached.
            apiResult.setData(alPlayConfig);
        }
        return apiResult;
    }
}
