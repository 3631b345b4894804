package parser;

import app.cgi.BaseListRequest;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of the albums the user bought: "data" holds "total" and the "list" of albums
 * (id, name, artist, artistId, pic, releaseDate, musicNum).
 */
public class PurchasedAlbumParser extends BaseParser<KwList<AlbumInfo>> {

    public PurchasedAlbumParser(BaseListRequest request) {
    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseObject(JSONObject jsonObj) {
        KwList<AlbumInfo> page = new KwList<>();
        List<AlbumInfo> albums = new ArrayList<>();
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            page.setTotal(data.optInt("total"));
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    AlbumInfo album = new AlbumInfo();
                    album.setId(String.valueOf(json.optLong("id")));
                    album.setName(json.optString("name"));
                    album.setArtist(json.optString("artist"));
                    album.setArtistId(json.optLong("artistId"));
                    album.setPic(json.optString("pic"));
                    album.setReleaseDate(json.optString("releaseDate"));
                    album.setMusicNum(json.optString("musicNum"));
                    albums.add(album);
                }
            }
        }
        page.setItems(albums);
        ApiResult<KwList<AlbumInfo>> result = new ApiResult<>();
        result.setData(page);
        return result;
    }
}
