package parser;

import app.cgi.PlainRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the category page: "data" is an array of groups, each with its "name" and the "list" of
 * its categories (id, name, pic, digest). Entries that are not objects are skipped.
 */
public class PlainRequestParser extends BaseParser<List<KwList<CategoryListInfo>>> {

    public PlainRequestParser(PlainRequest request) {
    }

    @Override
    protected ApiResult<List<KwList<CategoryListInfo>>> parseObject(JSONObject jsonObj) {
        List<KwList<CategoryListInfo>> groups = new ArrayList<>();
        JSONArray data = jsonObj.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject group = data.optJSONObject(i);
                if (group == null) {
                    continue;
                }
                KwList<CategoryListInfo> page = new KwList<>();
                page.setName(group.optString("name"));
                List<CategoryListInfo> items = new ArrayList<>();
                JSONArray list = group.optJSONArray("list");
                if (list != null) {
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject json = list.optJSONObject(j);
                        if (json == null) {
                            continue;
                        }
                        CategoryListInfo info = new CategoryListInfo();
                        info.setId(json.optString("id"));
                        info.setName(json.optString("name"));
                        info.setImageUrl(json.optString("pic"));
                        info.setDigest(json.optString("digest"));
                        items.add(info);
                    }
                }
                page.setTotal(items.size());
                page.setItems(items);
                groups.add(page);
            }
        }
        ApiResult<List<KwList<CategoryListInfo>>> result = new ApiResult<>();
        result.setData(groups);
        return result;
    }
}
