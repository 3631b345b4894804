/*
 * Prepares request and response payloads for a server exchange. encodeRequestData encrypts a body
 * with an alias key, signs it, and builds a form-style query. decodeResponseData reverses the URL
 * encoding of a reply and decrypts it with the same alias key. buildRequestData builds an
 * unencrypted query from a JSON body. Both request builders add appId and the q36 device value,
 * and add useHttps=1 when AppConfig enables HTTPS.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import device.DeviceIdUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WdbCryptUtils {

    /**
     * Returns null when URL decoding fails. Otherwise the decoded text goes to CryptUtils.decrypt
     * with aliasKey.
     */
    public static String decodeResponseData(String data, String aliasKey) {
        String decodeStr = null;
        try {
            decodeStr = URLDecoder.decode(data);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("WdbCryptUtils", "decodeResponseData URLDecoder.decode error", e);
            return null;
        }
        return CryptUtils.decrypt(decodeStr, aliasKey);
    }

    public static String encodeRequestData(String requestData, String appid, String aliasKey) {
        // Throws rather than returning an empty string, so callers must supply both values.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(aliasKey)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        String encryptedDataS = CryptUtils.encrypt(requestData, aliasKey);
        String timestamp = String.valueOf(System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        try {
            String encodedData = URLEncoder.encode(encryptedDataS, "utf-8");
            // The signature covers appid, the raw ciphertext before URL encoding, and the same
            // timestamp string sent in the time parameter.
            String signata = CryptUtils.sign(appid + encryptedDataS + timestamp);
            sb.append("data=").append(encodedData);
            sb.append("&sign=").append(signata);
            sb.append("&appId=").append(appid);
            sb.append("&time=").append(timestamp);
            sb.append("&q36=").append(DeviceIdUtils.getQ36());
            if (AppConfig.isHttpsEnabled()) {
                sb.append("&useHttps=1");
            }
        } catch (Exception e) {
            // On failure the query built so far is returned, which may be partial or empty.
            KwLogger.errorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);
        }
        return sb.toString();
    }

    public static String buildRequestData(String requestData, String appid) {
        // Both values are required; an empty requestData fails here before JSON parsing.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }

        StringBuilder sb = new StringBuilder();
        try {
            sb.append("appId=").append(appid);
            sb.append("&q36=").append(DeviceIdUtils.getQ36());
            sb.append("&appUid=").append(AppInfo2.getAppUid());
            if (AppConfig.isHttpsEnabled()) {
                sb.append("&useHttps=1");
            }
            // Converts the JSON fields to query text with NumberParser.jsonToQueryString and
            // appends it after the fixed parameters; an empty result adds nothing.
            String jsonStr = NumberParser.jsonToQueryString(new JSONObject(requestData));
            if (!TextUtils.isEmpty(jsonStr)) {
                sb.append(jsonStr);
            }
        } catch (JSONException e) {
            // Invalid JSON is rethrown as a RuntimeException. Other errors are only logged, and
            // the partial query is returned.
            throw new RuntimeException("requestData 不是合法的JSON", e);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("WdbCryptUtils", " m:geneRequestData", e);
        }
        return sb.toString();
    }
}
