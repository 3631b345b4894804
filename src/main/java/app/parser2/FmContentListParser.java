/*
 * Parses an unencrypted JSON response whose data field is an array of content objects into a list,
 * mapping each entry with ContentUtil.parseContent. The server's code steers the outcome: 200 with
 * an array yields the list, and 200 without one yields -10003. Any other code is copied into the
 * result along with its message, and text that is not JSON yields -10002.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import request.HomeFmRequest;

class FmContentListParser implements ActionResult<List<FMContent>>
{

    private static final String TAG = "h";

    /**
     * The request is accepted but not read, so the parser holds no state.
     */
    public FmContentListParser(HomeFmRequest request)
    {

    }

    private void parseArray(JSONArray array, Result<List<FMContent>> ret)
    {

        List<FMContent> list = new ArrayList<FMContent>();
        // Unlike the encrypted list parsers, a null array here still sets an empty list instead of
        // leaving data unset.
        if (array == null) {
            KwLogger.error(TAG, "parse error or list is empty");
            ret.setData(list);
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(ContentUtil.parseContent(obj));
            }
        }
        ret.setData(list);
    }

    public Result<List<FMContent>> parse(byte[] data)
    {

        Result<List<FMContent>> ret = new Result();
        String json_result = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(json_result)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
            return ret;
        }
        try {
            JSONObject object = new JSONObject(json_result);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            String extend = object.optString("extend");
            ret.setMessage(msg);
            // optJSONArray returns null both when data is missing and when it is present but not
            // an array, so both cases land in the -10003 branch.
            JSONArray listJson = object.optJSONArray("data");
            if (code == 200) {
                if (listJson == null) {
                    ret.setCode(-10003);
                    ret.setMessage("服务器返回的数据为空");
                    KwLogger.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseArray(listJson, ret);
                }
            } else {
                KwLogger.warn(TAG, "code: " + code + " msg: " + msg);
                ret.setCode(code);
                ret.setMessage(msg);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "e: " + e.getMessage());
            ret.setCode(-10002);
            ret.setMessage("解密数据失败");
        }
        return ret;
    }

}
