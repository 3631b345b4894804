package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import app.login.parse.SingleMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answer of a music-info request (the open API's fetch by ids): the songs under
 * "data", either as an array or as the "list" of a data object, each read by SingleMusicParser.
 * Code 0 with the songs on success; 3000 for an empty answer, 3001 when it can't be read, and the
 * server's own code when it reports a failure.
 */
public final class MusicListParser {
    private static final String TAG = "MusicListParser";

    private MusicListParser() {
    }

    public static ApiResult<List<Music>> parse(String json) {
        ApiResult<List<Music>> result = new ApiResult<>();
        if (TextUtils.isEmpty(json)) {
            result.setCode(3000);
            result.setMessage("返回数据为空");
            return result;
        }
        try {
            JSONObject root = new JSONObject(json);
            int code = root.optInt("code", 200);
            if (code != 200) {
                result.setCode(code);
                result.setMessage(root.optString("msg"));
                return result;
            }
            JSONArray array = root.optJSONArray("data");
            if (array == null) {
                JSONObject data = root.optJSONObject("data");
                array = data != null ? data.optJSONArray("list") : null;
            }
            List<Music> musics = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        musics.add(SingleMusicParser.parseForApi(item));
                    }
                }
            }
            result.setCode(ApiResult.CODE_SUCCESS);
            result.setMessage("获取成功");
            result.setData(musics);
        } catch (Exception e) {
            KwLogger.error(TAG, "parse failed: " + e.getMessage());
            result.setCode(3001);
            result.setMessage("数据解析错误");
        }
        return result;
    }
}
