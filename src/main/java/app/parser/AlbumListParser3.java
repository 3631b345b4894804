package app.parser;

import app.cgi.BaseListRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps each entry of data.list to an AlbumInfo. Any error is caught, and the caller gets the
 * albums read before it.
 */
public class AlbumListParser3 extends BaseParser<List<AlbumInfo>> {
    public AlbumListParser3(BaseListRequest baseListRequest) {
    }

    @Override
    protected ApiResult<List<AlbumInfo>> parseObject(JSONObject jsonObject) {
        List<AlbumInfo> list = new ArrayList<>();
        try {
            // A missing data object throws here and lands in the catch, so the caller gets an
            // empty list rather than an error.
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    albumInfo.setName(jsonObject1.optString("name"));
                    albumInfo.setPic(jsonObject1.optString("pic"));
                    albumInfo.setId(jsonObject1.optString("id"));
                    albumInfo.setReleaseDate(jsonObject1.optString("releaseDate"));
                    albumInfo.setArtistId(jsonObject1.optLong("artistId"));
                    // The album is starred only when isstar is exactly 1. An absent key or any
                    // other value gives false.
                    albumInfo.setStarred(jsonObject1.optInt("isstar", 0) == 1);
                    albumInfo.setArtist(jsonObject1.optString("artist"));
                    albumInfo.setPic300(jsonObject1.optString("pic300"));
                    albumInfo.setPic500(jsonObject1.optString("pic500"));
                    albumInfo.setPic120(jsonObject1.optString("pic120"));
                    albumInfo.setDesc(jsonObject1.optString("desc"));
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
