/*
 * Turns a successful album-detail response into an AlbumInfo, reading artist fields from
 * data.artist and album fields from data.album. It runs after BaseParser's code check and returns
 * error 1002 only when the data object is absent.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONObject;

/**
 * 专辑信息解析
 */
public class AlbumParser2 extends BaseParser<AlbumInfo> {

    @Override
    protected ApiResult<AlbumInfo> parseObject(JSONObject object) {
        ApiResult<AlbumInfo> apiResult = new ApiResult<>();

        JSONObject data = object.optJSONObject("data");
        // An absent or non-object data field stops here; a present but empty object still yields
        // an AlbumInfo filled with default values.
        if (data == null) {
            apiResult.setCode(1002);
            apiResult.setMessage("服务器返回数据为空");
            return apiResult;
        }


        AlbumInfo albumInfo = new AlbumInfo();

        try {

            JSONObject singerJson = data.optJSONObject("artist");
            if (singerJson != null) {
                albumInfo.setArtist(singerJson.optString("name"));
                albumInfo.setArtistPic(singerJson.optString("pic"));
            }

            // Either sub-object may be missing on its own; missing keys come back as empty strings
            // or 0 from the opt getters.
            JSONObject albumJson = data.optJSONObject("album");
            if (albumJson != null) {
                albumInfo.setArtistId(albumJson.optLong("artistId"));
                albumInfo.setName(albumJson.optString("name"));
                albumInfo.setImageUrl(albumJson.optString("pic"));
                albumInfo.setDescription(albumJson.optString("desc"));
                albumInfo.setSale(albumJson.optLong("sale"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiResult.setData(albumInfo);
        return apiResult;
    }
}
