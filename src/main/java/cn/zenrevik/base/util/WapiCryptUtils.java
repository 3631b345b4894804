/*
 * Builds form-encoded query strings for wapi requests. buildSignedParams encrypts the payload with
 * CryptUtils and signs it with a hash of the time, nonce and ciphertext, while buildJsonParams
 * sends the JSON fields as plain query parameters. Both append appId, a 10-character nonce and the
 * device q36 value, plus useHttps=1 when AppConfig enables it. Both throw RuntimeException when
 * appId is empty; buildSignedParams also throws when aliasKey is empty, and buildJsonParams when
 * requestData is empty.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.log.KwLogger;
import device.DeviceIdUtils;

/**
 * 功能说明 wapi加解密工具类
 */
public class WapiCryptUtils {

    /**
     * 构建签名
     */
    public static String buildSignedParams(String requestData, String appId, String aliasKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        // Encryption runs outside the try block, so its failures reach the caller. Failures later
        // in the build are caught, and the method then returns whatever was appended so far.
        String encryData = CryptUtils.encryptData(requestData, aliasKey);
        String time = String.valueOf(System.currentTimeMillis());
        String nonceStr = RandomStringUtil.generateRandomString(10);
        StringBuffer stringBuffer = new StringBuffer();
        try {
            String encodedData = URLEncoder.encode(encryData, "utf-8");
            // The sign covers the raw ciphertext, before URL encoding: time, nonce and ciphertext
            // are concatenated in that order, hashed and lowercased.
            String sign = CryptUtils.hashHex((time + nonceStr + encryData)).toLowerCase();
            // The nonce key is written "noneStr"; renaming it changes what the request carries.
            stringBuffer.append("data=").append(encodedData).append("&sign=").append(sign).append("&appId=").append(appId).
                    append("&time=").append(time).append("&noneStr=").append(nonceStr).append("&q36=")
                    .append(DeviceIdUtils.getQ36());
            if (AppConfig.isHttpsEnabled()) {
                stringBuffer.append("&useHttps=1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();

    }

    /**
     * 构建请求参数
     */
    public static String buildJsonParams(String requestData, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }
        String nonceStr = RandomStringUtil.generateRandomString(10);
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append("appId=").append(appId);
            stringBuffer.append("&noneStr=").append(nonceStr);
            stringBuffer.append("&q36=").append(DeviceIdUtils.getQ36());
            if (AppConfig.isHttpsEnabled()) {
                stringBuffer.append("&useHttps=1");
            }
            JSONObject jsonObject = new JSONObject(requestData);
            // Appended directly, with no separator added here, so any "&" between the fixed
            // parameters and the JSON fields must come from jsonToQueryString.
            String rst = StringUtils.jsonToQueryString(jsonObject);
            if (!TextUtils.isEmpty(rst)) {
                stringBuffer.append(rst);
            }
        } catch (JSONException jsonException) {
            // Invalid JSON is logged and rethrown as a RuntimeException. Other failures are only
            // logged, and the partly built string is returned.
            KwLogger.errorWithThrowable("WapiCryptUtils", " m:geneRequestData", jsonException);
            throw new RuntimeException("requestData 不是有效的JSON", jsonException);
        } catch (Exception exception) {
            exception.printStackTrace();
            KwLogger.errorWithThrowable("WapiCryptUtils", " m:geneRequestData", exception);
        }

        return stringBuffer.toString();

    }
}
