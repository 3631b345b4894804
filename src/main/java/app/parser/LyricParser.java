/*
 * Converts the data.lyric array into LyricLine objects, each taking its text from lineLyric and
 * its time string from time.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.LyricLine;
import app.cgi.BaseListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricParser extends BaseParser<List<LyricLine>> {

    public LyricParser(BaseListRequest config) {
    }

    @Override
    protected ApiResult<List<LyricLine>> parseObject(JSONObject object) {
        List<LyricLine> list = new ArrayList<>();
        try {
            // data is read as text and parsed again, so it may be sent as an object or as a
            // JSON-encoded string.
            String data = object.optString("data");
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("lyric");
            // A missing lyric array or a non-object entry throws; the catch keeps the lines
            // already added, so the result can be partial or empty.
            for (int i = 0; i < array.length(); i++) {
                LyricLine lineLyric = new LyricLine();
                JSONObject jsonObject = array.optJSONObject(i);
                String word = jsonObject.optString("lineLyric");
                String time = jsonObject.optString("time");
                lineLyric.setText(word);
                lineLyric.setTime(time);
                list.add(lineLyric);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<List<LyricLine>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }
}
