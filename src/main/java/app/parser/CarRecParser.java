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

/**
 * Reads data.list into a CarRecInfo. On an error, fields set before it are kept.
 */
public class CarRecParser extends BaseParser<CarRecInfo> {
    public CarRecParser(RecommendRequest recommendRequest) {
    }

    @Override
    protected ApiResult<CarRecInfo> parseObject(JSONObject jsonObject) {
        CarRecInfo carRecInfo = new CarRecInfo();
        try {
            String json = jsonObject.optString("data");
            // data is a JSON-encoded string. If it is missing or empty, the CarRecInfo stays
            // blank.
            if (!TextUtils.isEmpty(json)) {
                JSONObject json1 = new JSONObject(json);
                JSONObject json2 = json1.optJSONObject("list");
                if (json2 != null) {
                    carRecInfo.setTotal(json2.optInt("total"));
                    carRecInfo.setName(json2.optString("name"));
                    carRecInfo.setPic(json2.optString("pic"));
                    carRecInfo.setTitle(json2.optString("title"));

                    List<CarRecListInfo> recordInfoList = new ArrayList<>();
                    // The inner array has the same key, list, as the object that holds it.
                    JSONArray array = json2.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CarRecListInfo recInfo = new CarRecListInfo();
                            JSONObject json3 = array.optJSONObject(i);
                            recInfo.setId(json3.optInt("id"));
                            recInfo.setInfo(json3.optString("info"));
                            recInfo.setRecId(json3.optInt("recId"));
                            recInfo.setSourceId(json3.optLong("sourceId"));
                            recInfo.setType(json3.optInt("type"));
                            recordInfoList.add(recInfo);
                        }
                    }
                    // The list is set to an empty list, never null, whenever the outer list object
                    // exists.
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
