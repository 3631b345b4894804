/*
 * Reads a recommendation block whose data field is a JSON-encoded string. That string is parsed
 * into an object whose list object holds the header fields (total, name, pic, title) and an inner
 * list array of entries. Each entry becomes a CarRecListInfo attached to the returned CarRecInfo.
 * Exceptions are printed, and the CarRecInfo is returned as far as it was filled.
 */
package app.parser;

import android.text.TextUtils;

import app.cgi.RecommendRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarRecParser extends BaseParser<CarRecInfo> {
    public CarRecParser(RecommendRequest recommendRequest) {
    }

    @Override
    protected ApiResult<CarRecInfo> parseObject(JSONObject jsonObject) {
        CarRecInfo carRecInfo = new CarRecInfo();
        try {
            String json = jsonObject.optString("data");
            // An empty or missing data string skips parsing, so the CarRecInfo keeps its defaults
            // and no attempt is made to parse an empty string as JSON.
            if (!TextUtils.isEmpty(json)) {
                JSONObject dataJson = new JSONObject(json);
                JSONObject listJson = dataJson.optJSONObject("list");
                if (listJson != null) {
                    carRecInfo.setTotal(listJson.optInt("total"));
                    carRecInfo.setName(listJson.optString("name"));
                    carRecInfo.setPic(listJson.optString("pic"));
                    carRecInfo.setTitle(listJson.optString("title"));

                    List<CarRecListInfo> recordInfoList = new ArrayList<>();
                    // The inner array uses the same key, list, as the object holding it; they are
                    // two nested levels, not the same value.
                    JSONArray array = listJson.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CarRecListInfo recInfo = new CarRecListInfo();
                            JSONObject itemJson = array.optJSONObject(i);
                            recInfo.setId(itemJson.optInt("id"));
                            recInfo.setInfo(itemJson.optString("info"));
                            recInfo.setRecId(itemJson.optInt("recId"));
                            recInfo.setSourceId(itemJson.optLong("sourceId"));
                            recInfo.setType(itemJson.optInt("type"));
                            recordInfoList.add(recInfo);
                        }
                    }
                    // This is set even when the inner array is missing or empty, so callers get an
                    // empty list whenever the outer list object exists.
                    carRecInfo.setList(recordInfoList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<CarRecInfo> resultInfo = new ApiResult<>();
        resultInfo.setData(carRecInfo);
        return resultInfo;
    }
}
