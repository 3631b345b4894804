/*
 * Reads only the track id from a data field holding a JSON string and stores it as both rid and id
 * of a new Music. If that string fails to parse, the result gets code 1002 and a message, and it
 * still holds the Music with default ids.
 */
package app.parser;

import app.cgi.PlaceholderRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class MusicInfoParser extends BaseParser<Music> {
    public MusicInfoParser(PlaceholderRequest songInfoRequest) {
    }

    @Override
    protected ApiResult<Music> parseObject(JSONObject jsonObject) {
        Music music = new Music();
        ApiResult<Music> resultInfo = new ApiResult<>();
        try {
            String json = jsonObject.optString("data");
            JSONObject dataJson = new JSONObject(json);
            music.rid = music.id = StringUtils.parseLong(dataJson.optString("id"));
            dataJson.optLong("second");
        } catch (Exception e) {
            e.printStackTrace();
            resultInfo.setCode(1002);
            resultInfo.setMessage("手机端播放信息为空");
        }
        resultInfo.setData(music);
        return resultInfo;
    }
}
