package parser;

import app.cgi.BillboardListRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the newer chart page: "data" is an array of groups, each with the "list" of its charts
 * (name, pic, id, info, pub, count, as in the flat chart list).
 */
public class DailyNewParser extends BaseParser<List<BillboardInfoV2>> {

    public DailyNewParser(BillboardListRequest request) {
    }

    @Override
    protected ApiResult<List<BillboardInfoV2>> parseObject(JSONObject jsonObj) {
        List<BillboardInfoV2> groups = new ArrayList<>();
        JSONArray data = jsonObj.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject group = data.optJSONObject(i);
                if (group == null) {
                    continue;
                }
                BillboardInfoV2 info = new BillboardInfoV2();
                JSONArray list = group.optJSONArray("list");
                if (list != null) {
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject json = list.optJSONObject(j);
                        if (json == null) {
                            continue;
                        }
                        BillboardInfo billboard = new BillboardInfo();
                        billboard.setName(json.optString("name"));
                        billboard.setPic(json.optString("pic"));
                        billboard.setId(json.optString("id"));
                        billboard.setInfo(json.optString("info"));
                        billboard.setPub(json.optString("pub"));
                        billboard.setCount(json.optInt("count"));
                        info.getBillboardList().add(billboard);
                    }
                }
                groups.add(info);
            }
        }
        ApiResult<List<BillboardInfoV2>> result = new ApiResult<>();
        result.setData(groups);
        return result;
    }
}
