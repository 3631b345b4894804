/*
 * Turns a response body into a Result in two stages: the bytes are decoded as UTF-8, and text that
 * already parses as JSON is treated as a server error. Anything else is URL-decoded, decrypted
 * with CryptUtils and then parsed. Only a decrypted object with code 200 and a non-empty data
 * field reaches the subclass's parseBody, which fills in the payload. Every other path sets a
 * negative result code and returns.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class EncryptedJsonParser<T> implements ActionResult<T> {
    private final static String TAG = "BaseWdbParser";
    @Override
    public Result<T> parse(byte[] data) {
        Result<T> ret = new Result<>();

        String json_result = StringUtils.decodeBytes(data, "UTF-8");
        // raw keeps the undecrypted text, and every later return keeps it, so callers can inspect
        // it whichever path is taken.
        ret.raw = json_result;
        if (TextUtils.isEmpty(json_result)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
            return ret;
        }
        JSONObject object = null;
        // 尝试解析
        try {
            object = new JSONObject(json_result);
        } catch (Exception e) {
        }
        // 这种情况确定是返回错误
        if (object != null) {
            String descr = object.optString("msg");
            String reqId = object.optString("reqId");
            String errCode = object.optString("code");
            ret.setCode(-10002);
            ret.setMessage("msg: " + descr + " reqId: " + reqId);
            KwLogger.error(TAG, StringUtils.formatSafe(" reqId:%s msg:%s errorCode:%s", reqId, descr, errCode));
            return ret;
        }
        String json;
        try {
            json = CryptUtils.decrypt(URLDecoder.decode(json_result), HttpPathUtil.getRootDir());
        } catch (Throwable e) {
            KwLogger.warn(TAG, "decryptByAES e: " + e.getMessage());
            json = null;
        }
        KwLogger.debug(TAG, "json: " + json);
        if (TextUtils.isEmpty(json)) {
            ret.setCode(-10002);
            ret.setMessage("解密数据失败");
        } else {
            // object is still null here because a successful first parse returned early; that is
            // what lets the null check below detect a failed second parse.
            try {
                object = new JSONObject(json);
            } catch (Exception e) {
                KwLogger.error(TAG, " m:parse " + e.getMessage());
            }
            if (object == null) {
                ret.setCode(-10002);
                ret.setMessage("解密数据失败");
            } else {
                int code = object.optInt("code");
                String msg = object.optString("msg");
                String extend = object.optString("extend");
                long curTime = object.optLong("curTime");
                ret.setMessage(msg);
                // serverTime is stored before code is checked, so failure results still carry it,
                // and it is 0 when curTime is missing.
                ret.serverTime = curTime;
                // optString yields an empty string when data is absent, which takes the -10003
                // branch; an object or array value arrives as its JSON text.
                String listStr = object.optString("data");
                if (code == 200) {
                    if (TextUtils.isEmpty(listStr)) {
                        ret.setCode(-10003);
                        ret.setMessage("服务器返回的数据为空");
                        KwLogger.warn(TAG, "code: " + code + " msg: " + msg);
                        KwLogger.warn(TAG, "extend: " + extend);
                    }else{
                        parseBody(listStr, ret);
                    }
                } else {
                    ret.setCode(-10002);
                    ret.setMessage("错误码: " + code);
                    KwLogger.warn(TAG, "错误码: " + code);
                }
            }
        }
        return ret;
    }
    public abstract void parseBody(String body, Result<T> ret);
}
