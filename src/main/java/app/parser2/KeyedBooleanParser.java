/*
 * Reads a yes/no flag from an unencrypted JSON response: the data object is looked up under a key
 * supplied by the request, and the flag is true only when that value is 1. Server codes other than
 * 200 are copied into the result, missing data gives -10003, and unparsable text gives -10002.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

import org.json.JSONObject;

import request.KeyedRequest;

class KeyedBooleanParser implements ActionResult<Boolean>
{

    private static final String TAG = "g";
    private final String resultKey;

    public KeyedBooleanParser(KeyedRequest request)
    {

        // The key is fixed per instance, so each request needs its own parser; with no request the
        // key is the empty string.
        if (request != null) {
            resultKey = request.getKey();
        } else {
            resultKey = "";
        }
    }

    private void parseFlag(JSONObject root, Result<Boolean> ret)
    {

        // optInt returns 0 when the key is absent, so a missing flag reads as false; for example,
        // {"k":1} under key k gives true and {"k":2} gives false.
        int code = root.optInt(resultKey);
        ret.setData(code == 1);
    }

    public Result<Boolean> parse(byte[] data)
    {

        Result<Boolean> ret = new Result();
        String json_result = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(json_result)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
            return ret;
        }
        try {
            JSONObject root = new JSONObject(json_result);
            int code = root.optInt("code");
            String msg = root.optString("msg");
            String extend = root.optString("extend");
            ret.setMessage(msg);
            JSONObject info = root.optJSONObject("data");
            if (code == 200) {
                if (info == null) {
                    ret.setCode(-10003);
                    ret.setMessage("服务器返回的数据为空");
                    KwLogger.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseFlag(info, ret);
                }
            } else {
                KwLogger.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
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
