/*
 * Parses the raw response bytes itself, decoding them as UTF-8 and reading albums from the "user"
 * array, where each entry's "info" field holds the album as JSON text. On failure the result gets
 * code 3102 and a message, and still carries the albums read before the error.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import app.cgi.BaseListRequest;
import app.login.parse.BytesParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAlbumParser implements BytesParser<List<AlbumInfo>> {
    public UserAlbumParser(BaseListRequest source) {
    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] data) {
        List<AlbumInfo> list = new ArrayList();
        String body = StringUtils.bytesToUtf8String(data);
        ApiResult<List<AlbumInfo>> result = new ApiResult();
        try {
            JSONArray jsonArray = new JSONObject(body).optJSONArray("user");
            if (jsonArray != null) {
                int index = 0;
                while (index < jsonArray.length()) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject json = jsonArray.optJSONObject(index);
                    // "info" is parsed again as its own object; a missing "info" or a non-object
                    // entry throws and stops the loop.
                    JSONObject info = new JSONObject(json.optString("info"));
                    albumInfo.setPic(info.optString("pic"));
                    albumInfo.setId(info.optString("id"));
                    albumInfo.setName(info.optString("name"));
                    albumInfo.setArtist(info.optString("artist"));
                    list.add(albumInfo);
                    index++;
                }
            }
        } catch (Exception e) {
            KwLogger.info("TSTagListParser", "e: " + e.getMessage());
            result.setCode(3102);
            result.setMessage("解析异常");
        }
        // This runs in every case, so a missing "user" array gives an empty list with the code
        // left as the new ApiResult set it.
        result.setData(list);
        return result;
    }
}
