/*
 * Turns a response whose "object" field holds album JSON into a list of AlbumInfo beans wrapped in
 * an ApiResult. parseData unwraps that field, walks its "album" array and hands each object entry
 * to parseAlbum, which copies the fields one by one. A completed walk marks the result with
 * ApiResult.CODE_SUCCESS. Any exception instead yields code 3004 with a decode-failure message and
 * no data.
 */
package app.parser;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.ZoneAudioRadioMoreRequest;

public class AlbumListParser extends DataParser<List<AlbumInfo>> {

    public AlbumListParser(ZoneAudioRadioMoreRequest request) {
    }

    /**
     * optString turns missing keys into empty strings and a missing artistid becomes 0, so none of
     * the values passed to the setters are null.
     */
    protected static AlbumInfo parseAlbum(JSONObject json) {
        AlbumInfo song = new AlbumInfo();

        song.setId(json.optString("id"));
        song.setName(json.optString("name"));
        song.setArtist(json.optString("artist"));
        song.setCompany(json.optString("company"));
        song.setPublish(json.optString("publish"));
        song.setHot(json.optString("hot"));
        song.setImageUrl(json.optString("img"));
        song.setSmallImageUrl(json.optString("small_img"));
        song.setDigest(json.optString("digest"));
        song.setExtend(json.optString("extend"));
        song.setIsNew(json.optString("isnew"));
        song.setUpdateTime(json.optString("update_time"));
        song.setArtistId(json.optLong("artistid", 0L));
        song.setDescription(json.optString("desc"));
        // Only an isstar value of exactly 1 marks the album as starred; 0, a missing key or any
        // other number gives false.
        song.setStar(json.optInt("isstar", 0) == 1);
        return song;
    }

    @Override
    protected ApiResult<List<AlbumInfo>> parseData(JSONObject jsonObject) {
        Log.d("ZoneMusicRadioParser", "parse: " + jsonObject.toString());
        // A missing "object" gives an empty string, and new JSONObject("") throws, which lands in
        // the catch below with code 3004.
        String objectStr = jsonObject.optString("object");
        ApiResult<List<AlbumInfo>> apiResult = new ApiResult<List<AlbumInfo>>();
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();

        try {
            jsonObject = new JSONObject(objectStr);

            JSONArray jsonArray = jsonObject.optJSONArray("album");
            // A response without an "album" array still succeeds, with an empty list.
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (json != null) {
                        list.add(parseAlbum(json));
                    }
                }
            }
            apiResult.setData(list);
            apiResult.setCode(ApiResult.CODE_SUCCESS);
            return apiResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiResult.setCode(3004);
        apiResult.setMessage("解码数据失败");
        return apiResult;

    }
}
