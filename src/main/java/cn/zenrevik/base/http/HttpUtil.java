/*
 * Small static helpers for HTTP code: naming an exception's class, choosing the URL scheme from
 * app config, and pulling a host from a URL and resolving it to an IP string. The lookup helpers
 * return an empty string instead of throwing when input is empty or parsing fails.
 */
package cn.zenrevik.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.IpUtil;

import java.net.InetAddress;
import java.net.URL;

public class HttpUtil {
    /**
     * Returns the fully qualified class name, e.g. "java.net.SocketTimeoutException", and "" for
     * null. FileTcpProxy stores this in HttpResult.exception.
     */
    public static String getExceptionName(Throwable ex) {
        if (ex != null) {
            return ex.getClass().getName();
        }
        return "";
    }

    public static String getScheme() {
        if (AppConfig.isHttpsEnabled()) {
            return "https://";
        } else {
            return "http://";
        }
    }

    public static String getHostFromUrl(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                final URL oURL = new URL(url);
                host = oURL.getHost();
                KwLogger.debug("HttpUtil", "测试getHost 5 host:" + host);
            } catch (Exception e) {
            }
        }
        return host;
    }

    /**
     * Blocking name lookup via InetAddress, so it must not run on the main thread. Any failure is
     * logged and yields "". An IP literal is returned as given without a DNS query.
     */
    public static String resolveHostIp(String host) {
        String serverIP = "";
        if (TextUtils.isEmpty(host)) {
            return serverIP;
        }

        try {
            serverIP = InetAddress.getByName(host).getHostAddress();
            KwLogger.debug("HttpUtil", "测试getHost 4 host:" + host + ", server ip:" + IpUtil.formatIp(serverIP));
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("HttpUtil", " m:syncHTTP ", e);
        }

        return serverIP;
    }

    /**
     * Combines the two helpers; an unparsable URL yields an empty host, and so an empty IP without
     * any lookup.
     */
    public static String resolveUrlHostIp(String url) {
        return resolveHostIp(getHostFromUrl(url));
    }
}
