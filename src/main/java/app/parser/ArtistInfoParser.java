/*
 * Copies one artist's profile fields from the response's data object into an ArtistInfo wrapped in
 * a new ApiResult. Missing keys fall back to the org.json defaults: empty strings, and 0 for
 * counts and the id. If data is absent, the first field access throws, the exception is printed,
 * and an ArtistInfo with no fields set is returned.
 */
package app.parser;

import app.cgi.BaseListRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class ArtistInfoParser extends BaseParser<ArtistInfo> {
    public ArtistInfoParser(BaseListRequest baseListRequest) {
    }

    @Override
    protected ApiResult<ArtistInfo> parseObject(JSONObject jsonObject) {
        ArtistInfo artistInfo = new ArtistInfo();
        try {
            JSONObject object = jsonObject.optJSONObject("data");
            artistInfo.setBirthday(object.optString("birthday"));
            artistInfo.setPlayCnt(object.optInt("playcnt"));
            artistInfo.setCountry(object.optString("country"));
            artistInfo.setEnglishName(object.optString("englishName"));
            artistInfo.setGener(object.optString("gener"));
            artistInfo.setAlbumNum(object.optInt("albumNum"));
            artistInfo.setMusicNum(object.optInt("musicNum"));
            artistInfo.setWeight(object.optString("weight"));
            artistInfo.setLanguage(object.optString("language"));
            artistInfo.setPic(object.optString("pic"));
            // The picture falls back to headPic when pic is blank. For such artists getPic returns
            // the headPic value, and headPic is still stored on its own just below.
            if (StringUtils.isBlank(artistInfo.getPic())) {
                artistInfo.setPic(object.optString("headPic"));
            }
            artistInfo.setHeadPic(object.optString("headPic"));
            artistInfo.setBirthplace(object.optString("birthplace"));
            artistInfo.setConstellation(object.optString("constellation"));
            artistInfo.setTall(object.optString("tall"));
            // The id is read as a number and turned into text, so a missing id becomes "0".
            artistInfo.setId(String.valueOf(object.optLong("id")));
            artistInfo.setName(object.optString("name"));
            artistInfo.setDesc(object.optString("desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<ArtistInfo> resultInfo = new ApiResult<>();
        resultInfo.setData(artistInfo);
        return resultInfo;
    }
}
