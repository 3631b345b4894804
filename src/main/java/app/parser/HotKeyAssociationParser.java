/*
 * Collects the RELWORD text of each entry in the data array into a list of suggestion strings and
 * marks the result as successful.
 */
package app.parser;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import app.cgi.TextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeyAssociationParser extends BaseParser<List<String>> {

    /**
     * The TextHolder argument is not stored.
     */
    public HotKeyAssociationParser(TextHolder textHolder) {

    }

    @Override
    protected ApiResult<List<String>> parseObject(JSONObject object) {
        Log.d("HotKeyAssociationParser", "parse: " + object.toString());

        ApiResult<List<String>> result = new ApiResult<>();
        List<String> list = new ArrayList<>();
        try {
            JSONArray data = object.optJSONArray("data");
            // A missing data array gives an empty list that is still marked successful.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.optJSONObject(i);
                    // A non-object entry makes json null and throws here; the catch then sets
                    // 3004, and no list is attached.
                    list.add(json.optString("RELWORD"));
                }
            }

            result.setData(list);
            result.setCode(ApiResult.CODE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }
}
