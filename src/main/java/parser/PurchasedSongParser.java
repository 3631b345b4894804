package parser;

import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;
import app.parser.BaseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of the songs the user bought: "data" holds "total" and the "list" of songs. The
 * songs are bought, so each is marked so.
 */
public class PurchasedSongParser extends BaseParser<KwList<Music>> {

    public PurchasedSongParser(BaseListRequest request) {
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject jsonObj) throws JSONException {
        KwList<Music> page = new KwList<>();
        List<Music> songs = new ArrayList<>();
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
                    Music music = json.has("musicSize") ? SingleMusicParser.parseForApi(json) : SingleMusicParser.parse(json);
                    music.alreadyBought = true;
                    songs.add(music);
                }
            }
        }
        page.setItems(songs);
        ApiResult<KwList<Music>> result = new ApiResult<>();
        result.setData(page);
        return result;
    }
}
