/*
 * Collects the keyword string of each object in the response's data array; a missing array yields
 * an empty list.
 */
package app.parser;

import app.cgi.EmptyCgiRequest;
import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordParser extends BaseParser<List<String>> {

    /**
     * The request argument is not stored or used.
     */
    public KeywordParser(EmptyCgiRequest config) {
    }

    @Override
    protected ApiResult<List<String>> parseObject(JSONObject object) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = object.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject nameJson = array.optJSONObject(i);
                    // Non-object entries are skipped rather than failing the whole list.
                    if (nameJson != null) {
                        list.add(nameJson.optString("keyword"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No code or message is set; the result carries only the list.
        ApiResult<List<String>> apiResult = new ApiResult<>();
        apiResult.setData(list);
        return apiResult;
    }
}
