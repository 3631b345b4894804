/*
 * Maps a classified playlist page into a KwList of SongListInfo, taking the total and each object
 * in the "list" array under "data". The whole response is logged before parsing. Each playlist
 * copies sixteen fields, with the id read from "playlistId" as a number and stored as text. Errors
 * are printed and swallowed, so the caller always gets a result with a KwList, which may lack
 * items and total.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeClassifyListParser extends DesJsonParser<KwList<SongListInfo>> {
    public HomeClassifyListParser(BaseListRequest source) {
    }

    @Override
    protected ApiResult<KwList<SongListInfo>> parseObject(JSONObject data) {
        KwList<SongListInfo> info = new KwList();
        try {
            KwLogger.info("HomeClassifyListParser", "json:" + data.toString());
            // "data" is read as text and re-parsed, accepting a nested object or a JSON string; if
            // it is missing, parsing the empty text throws and the catch leaves info empty.
            JSONObject obj = new JSONObject(data.optString("data"));
            JSONArray array = obj.optJSONArray("list");
            info.setTotal(obj.optInt("total"));
            List<SongListInfo> list = new ArrayList();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        // A missing or non-numeric playlistId yields the id "0".
                        songListInfo.setId(String.valueOf(json.optLong("playlistId")));
                        songListInfo.setPlayNum(json.optInt("playNum"));
                        // The intro comes from the "info" key, and the music count below comes
                        // from the lowercase "musicnum" key.
                        songListInfo.setIntro(json.optString("info"));
                        songListInfo.setMusicNum(json.optInt("musicnum"));
                        songListInfo.setTitle(json.optString("title"));
                        songListInfo.setAbsTime(json.optLong("abstime"));
                        songListInfo.setPic(json.optString("pic"));
                        songListInfo.setTag(json.optString("tag"));
                        songListInfo.setDigest(json.optString("digest"));
                        songListInfo.setType(json.optInt("type"));
                        songListInfo.setTypeName(json.optString("typeName"));
                        songListInfo.setPlaylistType(json.optString("playlistType"));
                        songListInfo.setPriority(json.optInt("priority"));
                        songListInfo.setUpdateTime(json.optString("updateTime"));
                        songListInfo.setCreateTime(json.optString("createTime"));
                        songListInfo.setPic700(json.optString("pic700"));
                        list.add(songListInfo);
                    }
                }
            }
            // The total was set before the loop, so an exception mid-loop leaves a total but no
            // items.
            info.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<SongListInfo>> result = new ApiResult();
        result.setData(info);
        return result;
    }
}
