/*
 * Maps each element of the top-level data array to a FreeTrialItem with duration, id, tip limit,
 * name, scene, status, threshold and url. There is no try block here, so any exception thrown
 * while reading leaves parseObject and reaches its caller. A missing or empty array gives an empty
 * list in the result.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;

import freetrial.FreeTrialItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeTrialListParser extends BaseParser<List<FreeTrialItem>> {

    @Override
    protected ApiResult<List<FreeTrialItem>> parseObject(JSONObject jsonObject) {
        ApiResult<List<FreeTrialItem>> resultInfo = new ApiResult<>();
        List<FreeTrialItem> list = new ArrayList<>();
        JSONArray array =  jsonObject.optJSONArray("data");
        if(array !=null && array.length()>0){
            for(int count = 0;count<array.length();++count){
                JSONObject item = array.optJSONObject(count);
                FreeTrialItem freeTrialItem = new FreeTrialItem();
                // Numeric fields that an element lacks default to 0 through optInt.
                freeTrialItem.setDuration(item.optInt("duration"));
                freeTrialItem.setId(item.optInt("id"));
                freeTrialItem.setMaxTip(item.optInt("maxTip"));
                freeTrialItem.setName(item.optString("name"));
                freeTrialItem.setScene(item.optString("scene"));
                freeTrialItem.setStatus(item.optInt("status"));
                freeTrialItem.setThreshold(item.optInt("threshold"));
                freeTrialItem.setUrl(item.optString("url"));
                list.add(freeTrialItem);
            }
        }
        resultInfo.setData(list);
        return resultInfo;
    }

}
