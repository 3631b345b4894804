/*
 * Base for response parsers: parse turns raw bytes into text, handles the encrypted mode switched
 * by AppConfig.isPlayerAvailable, then parseString checks the server code and hands a successful
 * JSON object to the subclass's parseObject. Each failure returns an ApiResult with a local error
 * code instead of throwing: 3007 for empty bytes, 3003 for a server-side error, 3004 when
 * decryption gives nothing, and 3005 for text that is not JSON.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.CodeMessageResult;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import app.login.parse.BytesParser;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> implements BytesParser<T> {
    @Override
    public ApiResult<T> parse(byte[] data) throws JSONException {
        ApiResult<T> result = null;
        String strData = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(strData)) {
            result = new ApiResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            KwLogger.error("BaseParser", "原始数据返回为空");
            return result;
        }

        // Probe parse, used only to detect a plain JSON body; a failure here just means the body
        // is not JSON.
        JSONObject errorObj;
        try {
            errorObj = new JSONObject(strData);

        } catch (Exception e) {
            errorObj = null;
        }
        // 加密模式下返回明文 JSON 视为服务端错误
        if (errorObj != null && AppConfig.isPlayerAvailable()) {
            String msg = errorObj.optString("msg");
            String errorCode = errorObj.optString("code");
            String reqId = errorObj.optString("reqId");

            result = new ApiResult<>();
            result.setMessage(msg);
            result.setCode(3003);
            result.setDetail("reqId: " + reqId);
            KwLogger.info("BaseParser", StringUtils.formatSafe(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
            return result;
        }

        // In this mode the body is URL-decoded first, then decrypted with
        // HttpPathUtil.getRootDir() as the second argument.
        if (AppConfig.isPlayerAvailable()) {
            strData = CryptUtils.decrypt((URLDecoder.decode(strData)), HttpPathUtil.getRootDir());
        }

        if (TextUtils.isEmpty(strData)) {
            result = new CodeMessageResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }

        return parseString(strData);
    }

    /**
     * A missing code reads as 0 and counts as failure: for example {"msg":"x"} gives 3003 with
     * detail "0".
     */
    protected ApiResult<T> parseString(String strData) throws JSONException {
        JSONObject json;
        try {
            json = new JSONObject(strData);
        } catch (Exception e) {
            KwLogger.warn("BaseParser", e.getMessage());
            json = null;
        }
        // CodeMessageResult is used for the failure results here; on success the result comes from
        // parseObject instead.
        ApiResult<T> result = new CodeMessageResult<>();
        if (json != null) {
            int code = json.optInt("code");
            String msg = json.optString("msg");
            String reqId = json.optString("reqId");
            KwLogger.info("BaseParser", StringUtils.formatSafe(" reqId:%s msg:%s code:%s", reqId, msg, code));
            if (code != 200) {
                result.setCode(3003);
                result.setMessage(msg);
                result.setDetail(String.valueOf(code));
                return result;
            }
            return parseObject(json);
        }
        result.setMessage("解析json出错");
        result.setCode(3005);
        return result;
    }

    /**
     * Called only after the code check passes, and with the whole response object, not just its
     * data field.
     */
    protected abstract ApiResult<T> parseObject(JSONObject jsonObj) throws JSONException;
}
