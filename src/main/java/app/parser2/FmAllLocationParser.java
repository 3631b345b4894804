/*
 * Maps the decrypted body's list array into Location objects with ContentUtil.parseLocation,
 * keeping array order and skipping entries that are not JSON objects.
 */
package app.parser2;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmAllLocationParser extends EncryptedJsonParser<List<Location>> {

    @Override
    public void parseBody(String body, Result<List<Location>> ret) {
        JSONArray array = JsonUtil.parseJsonArray(body, "list");
        // On a missing or unparsable list the method returns without calling setData, so data is
        // left unset rather than set to an empty list.
        if (array == null) {
            KwLogger.error("FmAllLocationParser", "parse error or list is empty");
            return;
        }
        List<Location> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(ContentUtil.parseLocation(obj));
            }
        }
        ret.setData(list);
    }
}
