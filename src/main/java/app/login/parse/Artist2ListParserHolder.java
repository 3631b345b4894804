package app.login.parse;

import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the parser of the artist category list (ArtistListRequest2).
 */
public final class Artist2ListParserHolder {

    private Artist2ListParserHolder() {
    }

    /**
     * Parses the artist categories: "data" holds the "list" of categories, each with "id",
     * "name" and "coverUrl". Entries that are not objects are skipped.
     */
    public static final class Dummy extends BaseParser<KwList<ArtistCategoryInfo>> {
        private static final Gson GSON = new Gson();

        @Override
        protected ApiResult<KwList<ArtistCategoryInfo>> parseObject(JSONObject jsonObj) {
            KwList<ArtistCategoryInfo> page = new KwList<>();
            List<ArtistCategoryInfo> items = new ArrayList<>();
            JSONObject data = jsonObj.optJSONObject("data");
            JSONArray list = data != null ? data.optJSONArray("list") : jsonObj.optJSONArray("data");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    if (json != null) {
                        items.add(GSON.fromJson(json.toString(), ArtistCategoryInfo.class));
                    }
                }
            }
            page.setTotal(items.size());
            page.setItems(items);
            ApiResult<KwList<ArtistCategoryInfo>> result = new ApiResult<>();
            result.setData(page);
            return result;
        }
    }
}
