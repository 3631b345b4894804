/*
 * Turns a response whose data object holds a list array into AlbumInfo objects, one per element,
 * copying name, id, covers, artist, release date, description and starred state. The list is
 * wrapped in a new ApiResult with no code or message set. Any exception stops the loop, and the
 * albums added before it are returned.
 */
package app.parser;

import app.cgi.BaseListRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser3 extends BaseParser<List<AlbumInfo>> {
    public AlbumListParser3(BaseListRequest baseListRequest) {
    }

    @Override
    protected ApiResult<List<AlbumInfo>> parseObject(JSONObject jsonObject) {
        List<AlbumInfo> list = new ArrayList<>();
        try {
            // If the data object is absent, this chained call throws a NullPointerException that
            // the catch below absorbs, so the result holds an empty list rather than an error.
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject albumJson = jsonArray.optJSONObject(i);
                    albumInfo.setName(albumJson.optString("name"));
                    albumInfo.setPic(albumJson.optString("pic"));
                    albumInfo.setId(albumJson.optString("id"));
                    albumInfo.setReleaseDate(albumJson.optString("releaseDate"));
                    albumInfo.setArtistId(albumJson.optLong("artistId"));
                    // Starred only when isstar is exactly 1; a missing key defaults to 0, and a
                    // value such as 2 also counts as not starred.
                    albumInfo.setStarred(albumJson.optInt("isstar", 0) == 1);
                    albumInfo.setArtist(albumJson.optString("artist"));
                    albumInfo.setPic300(albumJson.optString("pic300"));
                    albumInfo.setPic500(albumJson.optString("pic500"));
                    albumInfo.setPic120(albumJson.optString("pic120"));
                    albumInfo.setDesc(albumJson.optString("desc"));
                    list.add(albumInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<AlbumInfo>> resultInfo = new ApiResult<>();
        resultInfo.setData(list);
        return resultInfo;
    }
}
