/*
 * Variant of BaseParser that only decodes the bytes and parses them as a JSON object, with no
 * decryption and no code check.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.CodeMessageResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlainJsonParser<T> extends BaseParser<T> {
    public PlainJsonParser() {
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
            KwLogger.errorWithThrowable("BaseParser", " m:parse ", e);
        }

        // Non-JSON text gives 3004 after the exception is logged.
        if (json == null) {
            result = new CodeMessageResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            KwLogger.error("BaseParser", "解析数据异常");
            return result;
        }

        // The response code is not checked here, so error responses also reach parseObject, which
        // has to inspect code itself.
        return parseObject(json);


    }
}
