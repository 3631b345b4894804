/*
 * Reads playlists fetched by id from the "data" array into SongListInfo objects, using the short
 * keys pid, playnum, intro, num, title and pic. Non-object entries are skipped. Any exception is
 * logged, and the playlists read so far are still returned.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import app.cgi.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListByPidsParser extends BaseParser<List<SongListInfo>> {
    public SongListByPidsParser(EmptyHolder emptyHolder) {
    }

    @Override
    protected ApiResult<List<SongListInfo>> parseObject(JSONObject jsonObject) {
        List<SongListInfo> list = new ArrayList();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
            // An absent or empty array skips the loop and returns an empty list.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        SongListInfo songListInfo = new SongListInfo();
                        // The pid is read as a number and stored as text, so a missing pid becomes
                        // "0".
                        songListInfo.setId(String.valueOf(json.optLong("pid")));
                        songListInfo.setPlayNum(json.optInt("playnum"));
                        songListInfo.setIntro(json.optString("intro"));
                        songListInfo.setMusicNum(json.optInt("num"));
                        songListInfo.setTitle(json.optString("title"));
                        songListInfo.setPic(json.optString("pic"));
                        list.add(songListInfo);
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable("SongListByPidsParser", " m:parse ", e);
        }
        ApiResult<List<SongListInfo>> result = new ApiResult();
        result.setData(list);
        return result;
    }
}
