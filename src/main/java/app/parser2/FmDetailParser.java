/*
 * Parses an unencrypted JSON response whose data field is a single object into an FmDetail, built
 * by ContentUtil.parseFmDetail with the response's curTime. Code 200 with an object yields the
 * detail. Otherwise the result gets the server's code and message, -10003 for missing data, or
 * -10002 for malformed text.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

import org.json.JSONObject;

import request.FmDetailRequest;

class FmDetailParser implements ActionResult<FmDetail>
{

    private static final String TAG = "k";

    public FmDetailParser(FmDetailRequest request)
    {

        // validate is called only for its effect on the request; a null request is tolerated, and
        // the parser keeps nothing from it.
        if (request != null) {
            request.validate();
        }
    }

    private void parseDetail(JSONObject info, Long curTime, Result<FmDetail> ret)
    {

        ret.setData(ContentUtil.parseFmDetail(info, curTime));
    }

    public Result<FmDetail> parse(byte[] data)
    {

        Result<FmDetail> ret = new Result();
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
            JSONObject info = object.optJSONObject("data");
            if (code == 200) {
                if (info == null) {
                    ret.setCode(-10003);
                    ret.setMessage("服务器返回的数据为空");
                    LegacyLogger.info(TAG, "code: " + code + " msg: " + msg);
                    LegacyLogger.info(TAG, "extend: " + extend);
                } else {
                    // curTime is boxed to a Long and is 0 when absent; an exception thrown while
                    // building the detail is caught below and reported as -10002.
                    parseDetail(info, object.optLong("curTime"), ret);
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
