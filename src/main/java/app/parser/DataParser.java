/*
 * Parser that does not extend BaseParser: it decodes the bytes, checks the code and passes only
 * the response's data object to the subclass's parseData. Any exception, including one thrown by
 * parseData, ends in the generic 3004 result.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.CodeMessageResult;
import app.login.parse.BytesParser;

import org.json.JSONObject;

public abstract class DataParser<T> implements BytesParser<T> {

    private static final String TAG = "n";

    @Override
    public ApiResult<T> parse(byte[] data) {
        String strData = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(strData)) {
            ApiResult<T> result = new ApiResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }

        try {
            JSONObject json = new JSONObject(strData);
            int code = json.optInt("code");
            JSONObject dataJson = json.optJSONObject("data");

            // Three outcomes: a code other than 200 gives 3003; code 200 with a data object goes
            // to parseData; code 200 without a data object falls through to 3004.
            if (dataJson != null || code != 200) {
                String msg = json.optString("msg");
                String reqId = json.optString("reqId");
                if (code != 200) {
                    ApiResult<T> result = new ApiResult<>();
                    result.setCode(3003);
                    result.setMessage(msg);
                    result.setDetail(String.valueOf(code));
                    // The log records the local 3003 rather than the server's code, which goes
                    // into the detail instead.
                    KwLogger.info(TAG, StringUtils.formatSafe(" reqId:%s msg:%s errorCode:%d", reqId, msg, 3003));
                    return result;
                }
                return parseData(dataJson);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "parse exception " + e.getMessage());
        }


        ApiResult<T> result = new CodeMessageResult<>();
        result.setCode(3004);
        result.setMessage("解码数据失败");
        return result;
    }

    protected abstract ApiResult<T> parseData(JSONObject data);
}
