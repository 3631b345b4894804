/*
 * Maps one flat album JSON object onto an AlbumInfo and returns it as the data of an ApiResult.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONObject;

import app.cgi.ObjectIdRequest;

public class AlbumParser extends PlainJsonParser<AlbumInfo> {

    public AlbumParser(ObjectIdRequest request) {
    }

    @Override
    protected ApiResult<AlbumInfo> parseObject(JSONObject jsonObject) {
        AlbumInfo info = new AlbumInfo();
        ApiResult<AlbumInfo> apiResult = new ApiResult<AlbumInfo>();
        try {
            // These keys differ from the list format: "album" is the name, "albumpic" the image
            // and "anchor_intro" the description. Absent keys give empty strings, and no result
            // code is set here.
            info.setName(jsonObject.optString("album"));
            info.setId(jsonObject.optString("albumID"));
            info.setImageUrl(jsonObject.optString("albumpic"));
            info.setDescription(jsonObject.optString("anchor_intro"));
            info.setArtist(jsonObject.optString("artist"));
            apiResult.setData(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResult;
    }

}
