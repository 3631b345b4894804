/*
 * Variant of BaseParser for 3DES-protected responses: in player mode the body is decoded with
 * Des3Util and decrypted, otherwise it is parsed as plain JSON, and then the code is checked
 * before parseObject runs. It overrides parse entirely, so BaseParser's decryption and parseString
 * are not used.
 */
package app.parser;

import android.text.TextUtils;

import app.crypto.Des3Util;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.CodeMessageResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DesJsonParser<T> extends BaseParser<T> {
    public DesJsonParser() {
    }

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

        JSONObject json = null;

        try {
            if (AppConfig.isPlayerAvailable()) {
                String aesKey = "YOUR_DES_KEY";
                // decode turns the text into bytes for decrypt; the decrypted bytes become a
                // String in the platform default charset.
                String strAes = new String(Des3Util.decrypt(Des3Util.decode(strData), ((aesKey).getBytes())));
                json = new JSONObject(strAes);
                KwLogger.info("BaseParser", "des3:" + strAes);
            } else {
                json = new JSONObject(strData);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        if (json == null) {
            result = new CodeMessageResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            KwLogger.error("BaseParser", "解析数据异常");
            return result;
        }

        int code = json.optInt("code");
        // A missing code reads as 0 and counts as failure; the failure detail holds the reqId,
        // while the server code only goes to the log.
        if (code == 200) {
            return parseObject(json);
        } else {
            String msg = json.optString("msg");
            String errorCode = json.optString("code");
            String reqId = json.optString("reqId");
            result = new ApiResult<>();
            result.setMessage(msg);
            result.setCode(3003);
            result.setDetail("reqId: " + reqId);
            KwLogger.error("BaseParser", StringUtils.formatSafe(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
        }
        return result;
    }
}
