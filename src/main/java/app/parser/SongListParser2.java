/*
 * Builds a counted list of SongListInfo from data.total and the data.list array, mapping each
 * entry's pic, id, info, playNum, musicnum, title, tag and abstime.
 */
package app.parser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.ApiResult;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListParser2 extends BaseParser<KwList<SongListInfo>> {

    /**
     * The request argument is not stored.
     */
    public SongListParser2(BaseListRequest config) {
    }

    @Override
    protected ApiResult<KwList<SongListInfo>> parseObject(JSONObject object) {
        KwList<SongListInfo> result = new KwList<>();
        List<SongListInfo> list = new ArrayList<>();
        try {
            String data = object.optString("data");
            // data is parsed from its text form, so it may be an object or a JSON-encoded string.
            JSONObject json = new JSONObject(data);
            result.setTotal(json.optInt("total"));
            JSONArray array = json.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject songListJson = array.optJSONObject(i);
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setImageUrl(songListJson.optString("pic"));
                    // The numeric id is stored as its decimal string; a missing id becomes "0".
                    songListInfo.setId(String.valueOf((songListJson.optLong("id"))));
                    songListInfo.setInfo(songListJson.optString("info"));
                    songListInfo.setPlayNum(songListJson.optInt("playNum"));
                    songListInfo.setMusicNum(songListJson.optInt("musicnum"));
                    songListInfo.setName(songListJson.optString("title"));
                    songListInfo.setTag(songListJson.optString("tag"));
                    songListInfo.setAbsTime(songListJson.optLong("abstime"));
                    list.add(songListInfo);
                }

                // Items are set only when the array exists and every entry parsed; a non-object
                // entry throws, and the catch leaves items unset while total is already stored.
                result.setItems(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<SongListInfo>> apiResult = new ApiResult<>();
        apiResult.setData(result);
        return apiResult;
    }
}
