/*
 * Static pass-throughs to AppKeys: each getter returns one stored AppKeys value and each setter
 * writes it. setLogDir goes through AppKeys.reset instead.
 */
package cn.zenrevik.unkeep.base.http;

import cn.zenrevik.base.util.AppKeys;

public class HttpPathUtil {
    public static String getRootDir() {
        return AppKeys.getDeviceToken();
    }

    public static String getDownloadDir() {
        return AppKeys.getSessionId();
    }

    public static String getLogDir() {
        return AppKeys.getSignKey();
    }

    public static void setRootDir(String value) {
        AppKeys.setDeviceToken(value);
    }

    public static void setDownloadDir(String value) {
        AppKeys.setSessionId(value);
    }

    public static void setLogDir(String value) {
        AppKeys.reset(value);
    }
}
