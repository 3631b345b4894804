/*
 * Decodes the response bytes as UTF-8 and reads album entries from a payload encoded more than
 * once. The outer data field is itself a JSON string, and each item's route and that route's
 * params are also strings that must be parsed again. Display fields come from the item, while the
 * album id and starred flag come from the nested params. On any parse error the result carries
 * code 3102 and a message, but still holds the albums read before the error.
 */
package app.parser;

import app.cgi.BaseListRequest;
import app.login.parse.BytesParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumRouteParser implements BytesParser<List<AlbumInfo>> {
    public AlbumRouteParser(BaseListRequest baseListRequest) {
    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] bytes) {
        List<AlbumInfo> list = new ArrayList<>();
        String json = StringUtils.bytesToUtf8String(bytes);
        ApiResult<List<AlbumInfo>> resultInfo = new ApiResult<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.optString("data");
            // The data value is parsed again as a new object; if it is empty or not JSON, this
            // throws and the catch sets the error code.
            jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    JSONObject routeJson = new JSONObject(itemJson.optString("route"));
                    JSONObject paramsJson = new JSONObject(routeJson.optString("params"));
                    albumInfo.setName(itemJson.optString("name"));
                    albumInfo.setPic(itemJson.optString("imgUrl"));
                    albumInfo.setSongNum(itemJson.optInt("songNum"));
                    albumInfo.setDesc(itemJson.optString("subtitle"));
                    albumInfo.setName(itemJson.optString("name"));
                    // A missing albumId yields 0, so the id becomes the string "0".
                    albumInfo.setId(String.valueOf(paramsJson.optLong("albumId")));
                    albumInfo.setPlayCnt(itemJson.optLong("playCnt"));
                    albumInfo.setStarred(paramsJson.optInt("isstar", 0) == 1);
                    list.add(albumInfo);
                }
            }
        } catch (Exception e) {
            KwLogger.info("TSTagListParser", "e: " + e.getMessage());
            resultInfo.setCode(3102);
            resultInfo.setMessage("解析异常");
        }
        // This runs after the catch, so a failure at the third item still returns the first two
        // albums together with code 3102.
        resultInfo.setData(list);
        return resultInfo;
    }
}
