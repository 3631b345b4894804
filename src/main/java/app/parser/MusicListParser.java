/*
 * Builds a page of Music items from a collected-songs response. parseObject reads the total and
 * the "list" array under the "data" object and passes each entry to parseMusic. On any exception
 * the result gets code 3004 and a decode-failure message and holds no data.
 */
package app.parser;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.CollectedRequest;

public class MusicListParser extends BaseParser<KwList<Music>> {

    public MusicListParser(CollectedRequest request) {

    }

    /**
     * Both rid and id take the "id" value, and quality is fixed at 3. The cache path is built by
     * FileUtils2.buildPath from the url encrypted with HttpPathUtil.getLogDir().
     */
    private Music parseMusic(JSONObject jsonObject) {
        Music music = new Music();
        music.rid = music.id = (jsonObject.optLong("id"));
        music.name = (jsonObject.optString("name"));
        music.url = (jsonObject.optString("url"));
        music.albumId = (jsonObject.optInt("albumId"));
        music.artist = (jsonObject.optString("artist"));
        music.quality = 3;

        music.cachePath = FileUtils2.buildPath(CryptUtils.encrypt(music.url, HttpPathUtil.getLogDir()));

        return music;
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject jsonObject) {
        Log.d("MusicParser", "parse: " + jsonObject.toString());
        ApiResult<KwList<Music>> apiResult = new ApiResult<>();
        KwList<Music> musicList = new KwList<>();
        List<Music> list = new ArrayList<>();
        try {

            // Here "data" is read as an object, not as string-encoded JSON. If it or "list" is
            // absent, the next dereference throws and the catch sets code 3004.
            JSONObject newJson = jsonObject.optJSONObject("data");

            musicList.setTotal(newJson.optInt("total"));

            JSONArray jsonArray = newJson.optJSONArray("list");

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    list.add(parseMusic(object));
                }
            }
            musicList.setItems(list);
            apiResult.setData(musicList);
        } catch (Exception e) {
            e.printStackTrace();
            apiResult.setCode(3004);
            apiResult.setMessage("解码数据失败");
        }
        return apiResult;
    }
}
