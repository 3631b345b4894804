package cn.zenrevik.base.util;

import android.text.TextUtils;

/**
 * Writes IP addresses as they go into URLs and logs.
 */
public class IpUtil {
    private IpUtil() {
    }

    /**
     * An IPv6 address comes back in brackets ("[::1]"), an IPv4 one unchanged; null or empty gives
     * "".
     */
    public static String formatIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        if (ip.indexOf(':') >= 0 && !ip.startsWith("[")) {
            return "[" + ip + "]";
        }
        return ip;
    }
}
