/*
 * Holds process-wide values as static fields: a fixed signing key returned by getSignKey, plus a
 * session id and a device token that callers store and read through static accessors.
 */
package cn.zenrevik.base.util;

public class AppKeys {
    private static String signKey = "YOUR_SIGN_KEY";
    /**
     * Null until setSessionId runs; one value is shared by every caller in the process.
     */
    private static String sessionId;
    private static String deviceToken;

    /**
     * 获取设备的token
     *
     * @return 设备token
     */
    public static String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 获取请求的SessionId
     *
     * @return NULL 如果在设入前调用就会为空
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 获取接口请求的服务器端合法性校验的密钥
     */
    public static String getSignKey() {
        return signKey;
    }

    public static void reset(String buildTime) {
    }

    /**
     * 设置设备token，只存放于Java进程内存
     */
    public static void setDeviceToken(String token) {
        // Replaces any earlier token; reads before the first call return null.
        deviceToken = token;
    }

    /**
     * 设置请求的SessionId
     */
    public static void setSessionId(String sessionId) {
        AppKeys.sessionId = sessionId;
    }
}
