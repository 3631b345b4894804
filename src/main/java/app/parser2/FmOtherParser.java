package app.parser2;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the other FM content list (FmOtherRequest): its entries under "list", read like the
 * home FM list's.
 */
public class FmOtherParser extends EncryptedJsonParser<List<FMContent>> {

    @Override
    public void parseBody(String body, Result<List<FMContent>> ret) {
        JSONArray array = JsonUtil.parseJsonArray(body, "list");
        List<FMContent> list = new ArrayList<>();
        if (array == null) {
            KwLogger.error("FmOtherParser", "parse error or list is empty");
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped silently.
                if (obj != null) {
                    list.add(ContentUtil.parseContent(obj));
                }
            }
        }
        // An empty answer still gives an empty list.
        ret.setData(list);
    }
}
