package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.base.PhoneCodeResult;

import org.json.JSONObject;

/**
 * Parses the answer to a request for a login code by SMS: its status (200 when the code was
 * sent), the server's time stamp "tm" and its message. Code 0 with the result when the answer
 * could be read; 3000 for an empty answer and 3001 when it can't be read, without a result.
 */
public final class PhoneCodeParser {
    private static final String TAG = "PhoneCodeParser";

    private PhoneCodeParser() {
    }

    public static ApiResult<PhoneCodeResult> parse(byte[] data) {
        ApiResult<PhoneCodeResult> result = new ApiResult<>();
        String json = data != null ? StringUtils.bytesToUtf8String(data) : null;
        if (TextUtils.isEmpty(json)) {
            result.setCode(3000);
            result.setMessage("返回数据为空");
            return result;
        }
        try {
            JSONObject root = new JSONObject(json);
            PhoneCodeResult codeResult = new PhoneCodeResult();
            codeResult.setStatus(root.optInt("status", root.optInt("code")));
            codeResult.setTm(root.optString("tm"));
            String message = root.optString("msg");
            codeResult.setMessage(TextUtils.isEmpty(message) ? root.optString("message") : message);
            result.setCode(ApiResult.CODE_SUCCESS);
            result.setMessage(codeResult.getMessage());
            result.setData(codeResult);
        } catch (Exception e) {
            KwLogger.error(TAG, "parse failed: " + e.getMessage());
            result.setCode(3001);
            result.setMessage("数据解析错误");
        }
        return result;
    }
}
