/*
 * Reads hot search words from the "data" array, taking the related word and two counts from
 * upper-case keys for each object entry.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HotSearchWord;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchWordParser extends BaseParser<List<HotSearchWord>> {
    public HotSearchWordParser(BaseListRequest baseListRequest) {
    }

    @Override
    protected ApiResult<List<HotSearchWord>> parseObject(JSONObject jsonObject) {
        List<HotSearchWord> list = new ArrayList();
        try {
            // A missing array makes length() throw; the catch then returns the empty list, as it
            // does for any failure, keeping any words already read.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                HotSearchWord hotSearchWord = new HotSearchWord();
                JSONObject wordJson = jsonArray.optJSONObject(i);
                if (wordJson != null) {
                    hotSearchWord.setRelWord(wordJson.optString("RELWORD"));
                    hotSearchWord.setResultNum(wordJson.optInt("RNUM"));
                    hotSearchWord.setSearchNum(wordJson.optInt("SNUM"));
                    list.add(hotSearchWord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<HotSearchWord>> result = new ApiResult();
        result.setData(list);
        return result;
    }
}
