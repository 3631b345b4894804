/*
 * Turns a direct-search response into SearchDirectInfo items, one for each object in the "data"
 * array whose type matches the key of one of four SearchMode values: playlist, album, MV or
 * artist. Entries of other types and non-object entries are skipped. The full response is logged
 * at debug level first.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchMode;
import app.cgi.SearchDirectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDirectParser extends BaseParser<List<SearchDirectInfo>> {
    public SearchDirectParser(SearchDirectRequest searchDirectRequest) {
    }

    @Override
    protected ApiResult<List<SearchDirectInfo>> parseObject(JSONObject jsonObject) {
        ApiResult<List<SearchDirectInfo>> result = new ApiResult();
        try {
            KwLogger.debug("SearchDirectParser", "data:" + jsonObject.toString());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<SearchDirectInfo> list = new ArrayList();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SearchDirectInfo searchDirectInfo = new SearchDirectInfo();
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        String type = json.optString("type");
                        if (SearchMode.PLAYLIST.getKey().equals(type) || SearchMode.ALBUM.getKey().equals(type) || SearchMode.MV.getKey().equals(type) || SearchMode.ARTIST.getKey().equals(type)) {
                            // The id is stored as the text of its numeric value, so a missing or
                            // non-numeric id becomes "0".
                            searchDirectInfo.setId(String.valueOf(json.optLong("id")));
                            searchDirectInfo.setName(json.optString("name"));
                            searchDirectInfo.setAlbumNum(json.optLong("albumNum"));
                            searchDirectInfo.setMusicNum(json.optLong("musicNum"));
                            searchDirectInfo.setMvNum(json.optLong("mvNum"));
                            searchDirectInfo.setPic(json.optString("pic"));
                            searchDirectInfo.setTagName(json.optString("tagName"));
                            searchDirectInfo.setType(json.optString("type"));
                            searchDirectInfo.setDuration(json.optInt("duration"));
                            list.add(searchDirectInfo);
                        }
                    }
                }
            }
            // Data is set only when parsing finishes; after an exception the result carries no
            // data at all, unlike the list parsers that always attach one.
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
