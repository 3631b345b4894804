/*
 * Builds PayBarItem objects from the top-level data array, copying texts, icon, id, name,
 * position, status, url, version and weight. Elements that are not JSON objects are skipped and do
 * not stop the loop. The list is placed in the result only on success. On an exception the error
 * is logged, and the ApiResult is returned without setData having been called.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;

import pay.PayBarItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayBarParser extends BaseParser<List<PayBarItem>> {

    @Override
    protected ApiResult<List<PayBarItem>> parseObject(JSONObject jsonObject) {
        ApiResult<List<PayBarItem>> resultInfo = new ApiResult<>();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
            List<PayBarItem> list = new ArrayList<>();
            if (array != null) {
                for (int count = 0; count < array.length(); ++count) {
                    JSONObject item = array.optJSONObject(count);
                    // optJSONObject returns null for an element that is not an object, so an array
                    // such as [object, 5, object] yields two items.
                    if (item != null) {
                        PayBarItem barItem = new PayBarItem();
                        barItem.setBackendText(item.optString("backendText"));
                        barItem.setFrontText(item.optString("frontText"));
                        barItem.setIcon(item.optString("icon"));
                        barItem.setId(item.optLong("id"));
                        barItem.setName(item.optString("name"));
                        barItem.setPosition(item.optString("position"));
                        barItem.setStatus(item.optInt("status"));
                        barItem.setUrl(item.optString("url"));
                        barItem.setVersion(item.optString("version"));
                        barItem.setWeight(item.optInt("weight"));
                        list.add(barItem);
                    }
                }
            }
            // This is inside the try, so a failure leaves the result's data at ApiResult's default
            // rather than holding a partial list.
            resultInfo.setData(list);
        }catch (Exception e){
            KwLogger.errorNoMessage("PaySwitchPayBarParser",e);
        }
        return resultInfo;
    }

}
