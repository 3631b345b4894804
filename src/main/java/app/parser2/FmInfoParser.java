/*
 * Parses an unencrypted JSON response whose data field is one object into an FmInfo via
 * ContentUtil.parseFmInfo, passing along curTime. It follows the same outcome rules as the detail
 * parser: 200 with an object succeeds and 200 without one gives -10003. Other codes are copied
 * through, and unparsable text gives -10002.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

import org.json.JSONObject;

import request.FmInfoRequest;

public class FmInfoParser implements ActionResult<FmInfo> {
    public FmInfoParser(FmInfoRequest request) {
        // validate runs for its side effect on a non-null request; nothing from the request is
        // stored.
        if (request != null) {
            request.validate();
        }
    }

    private void parseInfo(JSONObject info, Long curTime, Result<FmInfo> ret) {
        ret.setData(ContentUtil.parseFmInfo(info, curTime));
    }

    @Override
    public Result<FmInfo> parse(byte[] data) {
        Result<FmInfo> ret = new Result();
        String json_result = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(json_result)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
            return ret;
        }
        final String TAG = "FmInfoParser";
        try {
            JSONObject object = new JSONObject(json_result);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            String extend = object.optString("extend");
            ret.setMessage(msg);
            // optJSONObject returns null when data is missing and also when it is not an object,
            // and both cases are treated as empty data.
            JSONObject info = object.optJSONObject("data");
            if (code == 200) {
                if (info == null) {
                    ret.setCode(-10003);
                    ret.setMessage("服务器返回的数据为空");
                    KwLogger.warn(TAG, "code: " + code + " msg: " + msg + "extend: " + extend);
                } else {
                    parseInfo(info, object.optLong("curTime"), ret);
                }
            } else {
                KwLogger.warn(TAG, "code: " + code + " msg: " + msg);
                ret.setCode(code);
                ret.setMessage(msg);
            }
        } catch (Exception e) {
            ret.setCode(-10002);
            ret.setMessage("解密数据失败");
            KwLogger.warn(TAG, "parse: " + e.getMessage());
        }
        return ret;
    }
}
