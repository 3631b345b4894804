/*
 * Builds a list of BillboardInfo from the top-level data array, one per element, with name,
 * picture, id, info, pub text and count. Here data is the array itself, not an object wrapping a
 * list. An exception stops the loop, and the billboards added before it are returned.
 */
package app.parser;

import app.cgi.BillboardIdsRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillboardListParser extends BaseParser<List<BillboardInfo>> {
    public BillboardListParser(BillboardIdsRequest baseListRequest) {
    }

    @Override
    protected ApiResult<List<BillboardInfo>> parseObject(JSONObject jsonObject) {
        List<BillboardInfo> list = new ArrayList<>();
        try {
            // A missing or non-array data value gives null, which leaves the list empty.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BillboardInfo billboardInfo = new BillboardInfo();
                    JSONObject billboardJson = jsonArray.optJSONObject(i);
                    billboardInfo.setName(billboardJson.optString("name"));
                    billboardInfo.setPic(billboardJson.optString("pic"));
                    billboardInfo.setId(billboardJson.optString("id"));
                    billboardInfo.setInfo(billboardJson.optString("info"));
                    billboardInfo.setPub(billboardJson.optString("pub"));
                    // A missing count defaults to 0 through optInt.
                    billboardInfo.setCount(billboardJson.optInt("count"));
                    list.add(billboardInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<BillboardInfo>> resultInfo = new ApiResult<>();
        resultInfo.setData(list);
        return resultInfo;
    }


}
