package support;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the Authorization header of an HTTP DNS request: "accountId:signature", the signature
 * being Base64 of HMAC-SHA1 over the path and the timestamp with the account's secret. Without an
 * account and secret the request goes unsigned (empty header).
 */
public class AuthHeaders {
    private AuthHeaders() {
    }

    public static String build(String accountId, String secret, String timestamp, String path) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(secret)) {
            return "";
        }
        String text = path + (timestamp == null ? "" : timestamp);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sign = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return accountId + ":" + Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
