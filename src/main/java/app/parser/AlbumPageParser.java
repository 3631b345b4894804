/*
 * Builds a page of AlbumInfo from a list response, reading the total and each object in the "list"
 * array under "data". When the response came from an AlbumSearchRequest, that request's search
 * text, type, source and keyword are copied onto every album. Parse errors are printed and
 * swallowed, so the returned result always carries a KwList, possibly without items or total.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import app.cgi.AlbumSearchRequest;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPageParser extends BaseParser<KwList<AlbumInfo>> {
    private BaseListRequest source;

    public AlbumPageParser(BaseListRequest source) {
        this.source = source;
    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseObject(JSONObject jsonObject) {
        KwList<AlbumInfo> info = new KwList();
        try {
            // "data" is read as text and parsed again, so a nested object and a JSON string both
            // work; a missing "data" gives an empty string that fails to parse, and the catch
            // leaves info empty.
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            JSONArray message = data.optJSONArray("list");
            info.setTotal(data.optInt("total"));
            List<AlbumInfo> list = new ArrayList();
            if (message != null) {
                for (int i = 0; i < message.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject json = message.optJSONObject(i);
                    if (json != null) {
                        albumInfo.setArtist(json.optString("artist"));
                        albumInfo.setReleaseDate(json.optString("releaseDate"));
                        albumInfo.setName(json.optString("name"));
                        // Only an isstar value of exactly 1 marks the album as starred; a missing
                        // key counts as 0.
                        albumInfo.setStar(json.optInt("isstar", 0) == 1);
                        albumInfo.setArtistId(json.optLong("artistId"));
                        albumInfo.setPic(json.optString("pic"));
                        // The id is read as a number and stored as text, so a missing or
                        // non-numeric id becomes "0".
                        albumInfo.setId(String.valueOf(json.optLong("id")));
                        albumInfo.setMusicNum(json.optString("musicNum"));
                        // The show-time flag is true when "showtime" holds any non-empty text and
                        // false when it is missing or empty.
                        if (TextUtils.isEmpty(json.optString("showtime"))) {
                            albumInfo.setShowTime(false);
                        } else {
                            albumInfo.setShowTime(true);
                        }
                        // The double negation reduces to "source is an AlbumSearchRequest";
                        // instanceof already rules out null.
                        if (!(this.source == null || !(this.source instanceof AlbumSearchRequest))) {
                            AlbumSearchRequest searchRequest = (AlbumSearchRequest) this.source;
                            albumInfo.setSearchText(searchRequest.getSearchText());
                            albumInfo.setSearchType(searchRequest.getSearchType());
                            albumInfo.setSource(searchRequest.getSource());
                            albumInfo.setKeyword(searchRequest.getKeyword());
                        }
                        list.add(albumInfo);
                    }
                }
            }
            info.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<AlbumInfo>> result = new ApiResult();
        result.setData(info);
        return result;
    }
}
