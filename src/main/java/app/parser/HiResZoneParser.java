/*
 * Converts a response whose "data" array holds zones into HiResZone objects, each carrying the
 * modules found in that zone's "list" array. parseObject walks the zones and drops any that are
 * not objects, while parseZone maps the fields of one zone and its modules. An absent or empty
 * array, or no zone parsed, gives error code 1002 and no data. There is no catch here, so
 * exceptions reach the caller.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HiResZoneParser extends BaseParser<List<HiResZone>> {
    private HiResZone parseZone(JSONObject json) {
        if (json == null) {
            return null;
        }
        HiResZone zone = new HiResZone();
        zone.setZoneId(json.optString("title"));
        List<HiResZone.HiResModule> list = new ArrayList();
        JSONArray jsonList = json.optJSONArray("list");
        if (!(jsonList == null || jsonList.length() <= 0)) {
            int i = 0;
            while (i < jsonList.length()) {
                HiResZone.HiResModule module = new HiResZone.HiResModule();
                JSONObject item = jsonList.optJSONObject(i);
                String digest = item.optString("digest");
                module.setModuleId(digest);
                // This runs for each module, so the zone title ends up as the digest of the last
                // entry in the list.
                zone.setTitle(digest);
                module.setTimestamp(item.optLong("id"));
                module.setDescription(item.optString("pic"));
                String moduleName = item.optString("title");
                // A module without a "title" falls back to "name"; if both are missing the name is
                // empty.
                if (TextUtils.isEmpty(moduleName)) {
                    moduleName = item.optString("name");
                }
                module.setName(moduleName);
                module.setPicUrl(item.optString("artist"));
                list.add(module);
                i++;
            }
        }
        zone.setModules(list);
        return zone;
    }

    @Override
    protected ApiResult<List<HiResZone>> parseObject(JSONObject data) {
        ApiResult<List<HiResZone>> result = new ApiResult();
        JSONArray listZones = data.optJSONArray("data");
        // An absent "data" array and an empty one are both reported as empty data with code 1002.
        if (listZones == null || listZones.length() == 0) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        List<HiResZone> zones = new ArrayList();
        int i = 0;
        while (i < listZones.length()) {
            JSONObject zone = listZones.optJSONObject(i);
            if (zone != null) {
                HiResZone hiResZone = parseZone(zone);
                if (hiResZone != null) {
                    zones.add(hiResZone);
                }
            }
            i++;
        }
        if (zones.size() > 0) {
            result.setData(zones);
        } else {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
        }
        return result;
    }
}
