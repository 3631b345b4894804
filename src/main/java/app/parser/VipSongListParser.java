/*
 * Parses a page of song lists from a data field holding a JSON string. It sets the total on the
 * KwList and builds one VipSongListInfo per list element as the items. Exceptions are printed, and
 * the KwList is returned as far as it was filled.
 */
package app.parser;

import app.cgi.BaseListRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.VipSongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipSongListParser extends BaseParser<KwList<VipSongListInfo>> {
    public VipSongListParser(BaseListRequest baseListRequest) {
    }

    @Override
    protected ApiResult<KwList<VipSongListInfo>> parseObject(JSONObject jsonObject) {
        KwList<VipSongListInfo> list = new KwList<>();
        try {
            String json = jsonObject.optString("data");
            JSONObject jsonObject1 = new JSONObject(json);
            // The total is set before the list is read. If list is missing, the null array throws
            // at the loop, and the result has a total but no items set.
            list.setTotal(jsonObject1.optInt("total"));
            JSONArray jsonArray1 = jsonObject1.optJSONArray("list");
            List<VipSongListInfo> remList = new ArrayList<>();
            for (int i = 0; i < jsonArray1.length(); i++) {
                VipSongListInfo remInfo = new VipSongListInfo();
                JSONObject json1 = jsonArray1.optJSONObject(i);
                remInfo.setMusicNum(json1.optLong("musicnum"));
                remInfo.setTag(json1.optString("tag"));
                remInfo.setAbsTime(json1.optLong("abstime"));
                remInfo.setType(json1.optString("type"));
                remInfo.setId(json1.optLong("id"));
                remInfo.setPic(json1.optString("pic"));
                remInfo.setTitle(json1.optString("title"));
                remList.add(remInfo);
            }
            // Items are assigned only after the whole loop, so a failure on any element leaves no
            // items at all. The list parsers that add directly to the returned list keep their
            // earlier entries instead.
            list.setItems(remList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<VipSongListInfo>> resultInfo = new ApiResult<>();
        resultInfo.setData(list);
        return resultInfo;
    }
}
