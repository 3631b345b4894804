/*
 * Parses one page of radio stations into a KwList of RadioInfo: the total plus the "radioList"
 * array inside the string-encoded "data" field. The result always carries the page as data and
 * sets no code. A parse error only stops the filling.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.BaseListRequest;

public class RadioPageParser extends BaseParser<KwList<RadioInfo>> {

    public RadioPageParser(BaseListRequest r) {
    }

    @Override
    protected ApiResult<KwList<RadioInfo>> parseObject(JSONObject jsonObject) {
        KwList<RadioInfo> page = new KwList<RadioInfo>();

        try {
            String dataString = jsonObject.optString("data");
            jsonObject = new JSONObject(dataString);
            // If an exception happens after this point, the page keeps its total but never gets an
            // item list.
            int total = jsonObject.optInt("total");
            page.setTotal(total);

            JSONArray dataArray = jsonObject.optJSONArray("radioList");

            List<RadioInfo> list = new ArrayList<RadioInfo>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); ++i) {
                    JSONObject json = dataArray.optJSONObject(i);
                    if (null != json) {
                        RadioInfo item = new RadioInfo();
                        // The id is kept both as the raw string and as a number through
                        // StringUtils.parseInt.
                        String rid = json.optString("id");
                        item.setId(rid);
                        item.setRadioId(StringUtils.parseInt(rid));
                        item.setImageUrl(json.optString("img"));
                        item.setName(json.optString("name"));
                        list.add(item);
                    }
                }
            }

            page.setItems(list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<RadioInfo>> ret = new ApiResult<KwList<RadioInfo>>();
        ret.setData(page);
        return ret;

    }

}
