/*
 * Turns an album-detail response into a page of Music tracks. parseObject reads the total and the
 * list under "data". parseMusic builds each track from its JSON entry, adding the album name and
 * artist held by the AlbumDetailRequest given to the constructor. Any exception during parsing
 * yields a result with error code 3004 and a message instead of data.
 */
package app.parser;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import app.cgi.AlbumDetailRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumMusicListParser extends BaseParser<KwList<Music>> {
    /**
     * Supplies album-level fields copied into every track; it is dereferenced for each entry, so a
     * null provider makes the parse fail with 3004.
     */
    private AlbumDetailRequest provider;

    public AlbumMusicListParser(AlbumDetailRequest provider) {
        this.provider = provider;
    }

    private Music parseMusic(JSONObject jsonObject) {
        Music music = new Music();
        // Both rid and id take the entry's numeric id; a missing id gives 0.
        music.rid = music.id = jsonObject.optLong("id");
        music.name = jsonObject.optString("name");
        music.url = jsonObject.optString("url");
        music.albumId = jsonObject.optInt("albumId");
        music.artist = jsonObject.optString("artist");
        music.albumName = this.provider.getName();
        music.albumArtist = this.provider.getArtist();
        music.sourceType = 3;
        // The cache path is derived from the track url, as MusicListParser does for the same list
        // entries.
        music.cachePath = FileUtils2.buildPath(CryptUtils.encrypt(music.url, HttpPathUtil.getLogDir()));
        return music;
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject data) {
        Log.d("MusicParser", "parse: " + data.toString());
        ApiResult<KwList<Music>> result = new ApiResult();
        KwList<Music> kwList = new KwList();
        List<Music> list = new ArrayList();
        try {
            // If "data" is missing or not an object, the next line throws and the catch below
            // turns the whole result into error 3004.
            data = data.optJSONObject("data");
            kwList.setTotal(data.optInt("total"));
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray.length() > 0) {
                int index = 0;
                while (index < jsonArray.length()) {
                    list.add(parseMusic(jsonArray.optJSONObject(index)));
                    index++;
                }
            }
            // The list is attached only after every entry parsed, so a failure leaves the result
            // without data.
            kwList.setItems(list);
            result.setData(kwList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }
}
