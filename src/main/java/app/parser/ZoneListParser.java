/*
 * Builds a two-level zone tree from the top-level data array, where each zone has a name, a
 * zone_id and a haveChild value. Zones with haveChild above 0 get their childList elements as
 * children. A child's own haveChild is stored, but its childList is not read. Any exception is
 * printed, and the zones added before it are returned.
 */
package app.parser;

import app.cgi.BlankRequest;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneListParser extends BaseParser<List<ZoneInfo>> {
    public ZoneListParser(BlankRequest blankRequest) {
    }

    @Override
    protected ApiResult<List<ZoneInfo>> parseObject(JSONObject jsonObject) {
        Music music = new Music();
        ApiResult<List<ZoneInfo>> resultInfo = new ApiResult<>();
        List<ZoneInfo> list = new ArrayList<>();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
            // A missing data array makes this throw a NullPointerException, which the catch turns
            // into an empty list.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject js = array.optJSONObject(i);
                    ZoneInfo zIn = new ZoneInfo();
                    int ihc = js.optInt("haveChild");
                    String name = js.optString("name");
                    long id = js.optLong("zone_id");
                    zIn.setHaveChild(ihc);
                    zIn.setName(name);
                    zIn.setZoneId(id);

                    // Any value above 0 makes this read childList. If that key is missing, the
                    // null array throws, and this zone and every zone after it are left out.
                    if (ihc > 0) {
                        JSONArray array1 = js.optJSONArray("childList");
                        if (array1.length() > 0) {
                            List<ZoneInfo> list1 = new ArrayList<>();
                            for (int a = 0; a < array1.length(); a++) {
                                ZoneInfo zIn1 = new ZoneInfo();
                                JSONObject js1 = array1.optJSONObject(a);
                                int ihc1 = js1.optInt("haveChild");
                                String name1 = js1.optString("name");
                                long id1 = js1.optLong("zone_id");
                                zIn1.setZoneId(id1);
                                zIn1.setName(name1);
                                zIn1.setHaveChild(ihc1);

                                list1.add(zIn1);
                            }
                            // Children are attached only when childList is non-empty, so a zone
                            // with haveChild 1 and an empty array gets no child list set.
                            zIn.setChildren(list1);
                        }
                    }

                    list.add(zIn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultInfo.setData(list);
        return resultInfo;
    }
}
