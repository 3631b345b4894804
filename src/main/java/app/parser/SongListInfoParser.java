/*
 * Copies one song list's id, play count, info, music count, title, time, picture and tag from the
 * data object into a SongListInfo. If data is missing, the exception is logged and the
 * SongListInfo is returned with no fields set.
 */
package app.parser;

import app.cgi.SongIdRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

public class SongListInfoParser extends BaseParser<SongListInfo> {
    public SongListInfoParser(SongIdRequest songIdRequest) {
    }

    @Override
    protected ApiResult<SongListInfo> parseObject(JSONObject jsonObject) {

        SongListInfo songListInfo = new SongListInfo();
        try {
            JSONObject jobj = jsonObject.optJSONObject("data");
            // The numeric id is stored as text, so a missing id becomes "0". The keys musicnum and
            // abstime are lowercase, unlike playNum.
            songListInfo.setId(String.valueOf(jobj.optLong("id")));
            songListInfo.setPlayNum(jobj.optInt("playNum"));
            songListInfo.setInfo(jobj.optString("info"));
            songListInfo.setMusicNum(jobj.optInt("musicnum"));
            songListInfo.setTitle(jobj.optString("title"));
            songListInfo.setAbsTime(jobj.optLong("abstime"));
            songListInfo.setPic(jobj.optString("pic"));
            songListInfo.setTag(jobj.optString("tag"));
        } catch (Exception e) {
            KwLogger.errorWithThrowable("MoreSongListInfoParser"," m:parse ",e);
        }
        ApiResult<SongListInfo> resultInfo = new ApiResult<>();
        resultInfo.setData(songListInfo);
        return resultInfo;
    }
}
