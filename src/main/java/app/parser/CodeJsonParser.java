/*
 * Variant of BaseParser for plain JSON responses: parse skips both decryption and parseString,
 * logs the raw text, and checks the code itself before calling parseObject.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.CodeMessageResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CodeJsonParser<T> extends BaseParser<T> {
    public CodeJsonParser() {
    }

    @Override
    public ApiResult<T> parse(byte[] data) throws JSONException {
        ApiResult<T> result = null;
        String dataString = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(dataString)) {
            result = new ApiResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            KwLogger.error("BaseParser", "原始数据返回为空");
            return result;
        }

        JSONObject json = null;

        try {
            KwLogger.info("BaseParser", dataString);
            json = new JSONObject(dataString);
        } catch (Exception e) {
            KwLogger.logException(e);
        }

        // Text that is not a JSON object gives 3004 here, where BaseParser.parseString would give
        // 3005.
        if (json == null) {
            result = new CodeMessageResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            KwLogger.error("BaseParser", "解析数据异常");
            return result;
        } else {
            int code = json.optInt("code");
            // A missing code reads as 0 and takes the error branch.
            if (code == 200) {
                return parseObject(json);
            } else {
                String msg = json.optString("msg");
                String errorCode = json.optString("code");
                String reqId = json.optString("reqId");
                // Example: {"code":404,"msg":"gone","reqId":"r1"} gives code 3003, message "gone"
                // and detail "reqId: r1"; the server code reaches only the log.
                result = new ApiResult<>();
                result.setMessage(msg);
                result.setCode(3003);
                result.setDetail("reqId: " + reqId);
                KwLogger.error("BaseParser", StringUtils.formatSafe(" reqId:%s msg:%s errorCode:%s", new Object[]{reqId, msg, errorCode}));
                return result;
            }
        }
    }
}
