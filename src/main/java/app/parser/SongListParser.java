/*
 * Parses a page of playlists into a KwList of SongListInfo: the total and the "list" array inside
 * the "data" field. The request given to the constructor is kept so that items from a playlist
 * search carry that search's keywords, type and source. Errors are printed and the page is
 * returned as far as it was parsed, always as the data of a fresh ApiResult with no code set.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.BaseListRequest;
import app.cgi.SearchPlaylistRequest;

public class SongListParser extends BaseParser<KwList<SongListInfo>> {

    /**
     * Read as each item is built; null or any BaseListRequest other than a SearchPlaylistRequest
     * adds no search fields.
     */
    private BaseListRequest request;

    public SongListParser(BaseListRequest r) {
        request = r;
    }

    @Override
    protected ApiResult<KwList<SongListInfo>> parseObject(JSONObject jsonObject) {
        KwList<SongListInfo> page = new KwList<SongListInfo>();
        List<SongListInfo> list = new ArrayList<SongListInfo>();
        try {
            String objectStr = jsonObject.optString("data");
            // A missing "data" gives an empty string, which fails to parse, so the page comes back
            // with neither total nor items.
            jsonObject = new JSONObject(objectStr);
            page.setTotal(jsonObject.optInt("total"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        SongListInfo song = new SongListInfo();
                        // Keys map to differently named bean fields: pic to the image, title to
                        // the name, playNum to the play count, musicnum to the music count.
                        song.setImageUrl(json.optString("pic"));
                        song.setId(json.optString("id"));
                        song.setFavorCount(json.optInt("favorcnt"));
                        song.setInfo(json.optString("info"));
                        song.setPlayCount(json.optInt("playNum"));
                        song.setMusicCount(json.optInt("musicnum"));
                        song.setName(json.optString("title"));

                        // search results carry the search context of their request
                        if (request != null && request instanceof SearchPlaylistRequest) {
                            song.setKeyword3(((SearchPlaylistRequest) request).getKeyword3());
                            song.setSearchType(((SearchPlaylistRequest) request).getSearchType());
                            song.setSource(((SearchPlaylistRequest) request).getSource());
                            song.setKeyword(((SearchPlaylistRequest) request).getKeyword());
                        }

                        list.add(song);
                    }
                }
            }
            page.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<SongListInfo>> ret = new ApiResult<KwList<SongListInfo>>();
        ret.setData(page);
        return ret;
    }
}
