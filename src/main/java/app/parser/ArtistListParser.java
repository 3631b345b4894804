/*
 * Builds a page of ArtistInfo from a list response by reading the total and each object in the
 * "list" array under "data". Entries that are not objects are skipped. For responses to an
 * ArtistSearchRequest, that request's search text, type, source and keyword are copied onto every
 * artist. Parse errors are printed and swallowed, so the result always holds a KwList, which is
 * empty when parsing failed early.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import app.cgi.ArtistSearchRequest;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistListParser extends BaseParser<KwList<ArtistInfo>> {
    private BaseListRequest source;

    public ArtistListParser(BaseListRequest source) {
        this.source = source;
    }

    @Override
    protected ApiResult<KwList<ArtistInfo>> parseObject(JSONObject jsonObject) {
        KwList<ArtistInfo> info = new KwList();
        try {
            // Re-parsing the text of "data" accepts both a nested object and a JSON string; a
            // missing "data" throws JSONException, which is caught below with the items left
            // unset.
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            JSONArray message = data.optJSONArray("list");
            info.setTotal(data.optInt("total"));
            List<ArtistInfo> list = new ArrayList();
            if (message != null) {
                for (int i = 0; i < message.length(); i++) {
                    ArtistInfo artistInfo = new ArtistInfo();
                    JSONObject json = message.optJSONObject(i);
                    if (json != null) {
                        artistInfo.setName(json.optString("name"));
                        artistInfo.setPic(json.optString("pic"));
                        // Unlike album ids, artist ids are kept as the raw string from the
                        // response.
                        artistInfo.setId(json.optString("id"));
                        artistInfo.setAlbumNum(json.optString("albumNum"));
                        artistInfo.setMusicNum(json.optString("musicNum"));
                        // True only when source is an ArtistSearchRequest; a null source fails
                        // instanceof.
                        if (!(this.source == null || !(this.source instanceof ArtistSearchRequest))) {
                            ArtistSearchRequest searchRequest = (ArtistSearchRequest) this.source;
                            artistInfo.setSearchText(searchRequest.getSearchText());
                            artistInfo.setSearchType(searchRequest.getSearchType());
                            artistInfo.setSource(searchRequest.getSource());
                            artistInfo.setKeyword(searchRequest.getKeyword());
                        }
                        list.add(artistInfo);
                    }
                }
            }
            info.setItems(list);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<ArtistInfo>> result = new ApiResult();
        result.setData(info);
        return result;
    }
}
